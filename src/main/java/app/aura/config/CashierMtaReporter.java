/*
 * Builds and sends analytics events for the cashier pages, and also serves as the crash-report
 * listener and the network-statistics sink. For the SDK path, helpers fill an MtaEventData with
 * the caller's class name as page name, a fixed page id, an event id and JSON extras, then copy it
 * field by field onto click, exposure or pageview parameter objects for JDMtaUtils. For the
 * settle-accounts path, helpers collect extras into a ParamMap2, serialize them with JsonUtil and
 * wrap them in a TextRecord for CashierMtaUtils. The crash callbacks share one naming rule:
 * onError writes crash_info_<busiType>_<curTime>.txt into the crash directory and onEnd deletes
 * the file with that name, so both must derive names identically.
 */
package app.aura.config;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import app.cashier.CashierLogger;
import app.cashier.JsonUtil;
import app.cashier.PayCodeChecks;
import app.sylanix.CashierUtils;
import app.crash.CrashFileStore;
import app.cashier.model.TextRecord;
import app.layout.CashierMtaUtils;
import cashier.report.MtaEventData;
import params.ParamMap2;

import com.jd.framework.json.JDJSONObject;
import com.jd.mobile.image.config.INetStatReporter;
import com.weltetia.app.mall.bundle.nortenor.protocol.manager.NorteNorImplManager;
import com.weltetia.app.mall.bundle.nortenor.protocol.mta.IMta;
import com.weltetia.app.mall.bundle.nortenor.view.CashierUserContentCompleteActivity;
import com.weltetia.app.mall.bundle.seltanix.entity.PrePayment;
import com.weltetia.app.mall.bundle.seltanix.template.PrePayNormalChannelTemplate;
import com.weltetia.corelib.utils.Log;
import com.weltetia.jdma.minterface.ClickInterfaceParam;
import com.weltetia.jdma.minterface.ExposureInterfaceParam;
import com.weltetia.jdma.minterface.MtaViewParam;
import com.weltetia.jdma.minterface.PvInterfaceParam;
import com.weltetia.jdsdk.mta.JDMtaUtils;
import com.weltetia.jdsdk.network.utils.StatSharePreferenceUtil;
import com.weltetia.sdk.jdcrashreport.JDCrashReportListener;
import com.weltetia.sdk.jdcrashreport.common.CrashInfo;
import com.weltetia.sdk.platform.lib.openapi.ui.IXView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public final class CashierMtaReporter implements IXView, INetStatReporter,JDCrashReportListener {
    /**
     * Holds the singleton that getInstance creates on first use.
     */
    public static CashierMtaReporter instance ;

    /**
     * Returns null for a null context. Otherwise eventId and exposureEventId both take id,
     * pageName is the context's runtime class name, and pageId ends up as "payment_completed". A
     * caller passing an Activity therefore reports that Activity's class name as the page.
     */
    public static MtaEventData createPageInfo(Context context, String id, String pageParam, String param, String spmid) {
        if (context == null) {
            return null;
        }

        MtaEventData mta = new MtaEventData();
        mta.pageName = "";
        mta.pageId = "";
        mta.jsonParam = param;
        mta.pageParam = pageParam;
        mta.eventId = id;
        mta.exposureEventId = id;
        mta.spm = spmid;

        mta.pageName = context.getClass().getName();

        if (TextUtils.isEmpty("payment_completed") == false) {
            mta.pageId = "payment_completed";
        }
        return mta;
    }

    /**
     * Copies only non-empty record fields onto a new ClickInterfaceParam, so empty or null values
     * leave the SDK object's own defaults in place. A null record yields an empty param object
     * rather than null, so sendCompleteClick never hands null to the SDK.
     */
    public static ClickInterfaceParam toClickParam(MtaEventData mta) {
        ClickInterfaceParam param = new ClickInterfaceParam();
        if (mta == null) {
            return param;
        }

        if (TextUtils.isEmpty(mta.eventId) == false) {
            param.event_id = mta.eventId;
        }
        if (TextUtils.isEmpty("") == false) {
            param.event_param = "";
        }
        if (TextUtils.isEmpty("") == false) {
            param.event_func = "";
        }

        if (TextUtils.isEmpty(mta.pageName) == false) {
            param.page_name = mta.pageName;
        }
        if (TextUtils.isEmpty(mta.pageParam) == false) {
            param.page_param = mta.pageParam;
        }
        if (TextUtils.isEmpty(mta.pageId) == false) {
            param.page_id = mta.pageId;
        }

        if (TextUtils.isEmpty("") == false) {
            param.sku_tag = "";
        }
        if (TextUtils.isEmpty("") == false) {
            param.sku = "";
        }
        if (TextUtils.isEmpty("") == false) {
            param.scene = "";
        }
        if (TextUtils.isEmpty("") == false) {
            param.ord = "";
        }
        if (TextUtils.isEmpty("") == false) {
            param.shop = "";
        }
        if (TextUtils.isEmpty(mta.jsonParam) == false) {
            param.jsonParam = mta.jsonParam;
        }

        if (TextUtils.isEmpty(mta.spm) == false) {
            param.spm = mta.spm;
        }
        if (TextUtils.isEmpty("") == false) {
            param.biz_type = "";
        }

        return param;
    }

    /**
     * Builds an ExposureInterfaceParam from the record's exposure event id, page fields, JSON and
     * spm, skipping empty values, and sends it with a fresh MtaViewParam. A null record still
     * sends a bare exposure. Exceptions are printed and swallowed, so reporting cannot break the
     * calling page.
     */
    public static void sendExposureParam(Context ctx,MtaEventData mta) {
        if (ctx == null) {
            return;
        }
        try {
            ExposureInterfaceParam exposureParam = new ExposureInterfaceParam();
            if (mta != null) {
                if (TextUtils.isEmpty(mta.exposureEventId) == false) {
                    exposureParam.eventId = mta.exposureEventId;
                }
                if (TextUtils.isEmpty("") == false) {
                    exposureParam.eventParam = "";
                }

                if (TextUtils.isEmpty(mta.pageName) == false) {
                    exposureParam.page_name = mta.pageName;
                }
                if (TextUtils.isEmpty(mta.pageParam) == false) {
                    exposureParam.page_param = mta.pageParam;
                }
                if (TextUtils.isEmpty(mta.pageId) == false) {
                    exposureParam.page_id = mta.pageId;
                }

                if (TextUtils.isEmpty("") == false) {
                    exposureParam.sku = "";
                }
                if (TextUtils.isEmpty("") == false) {
                    exposureParam.scene = "";
                }
                if (TextUtils.isEmpty("") == false) {
                    exposureParam.orderId = "";
                }
                if (TextUtils.isEmpty("") == false) {
                    exposureParam.shopId = "";
                }
                if (TextUtils.isEmpty(mta.jsonParam) == false) {
                    exposureParam.jsonParam = mta.jsonParam;
                }

                if (TextUtils.isEmpty("") == false) {
                    exposureParam.skuTag = "";
                }
                if (TextUtils.isEmpty(mta.spm) == false) {
                    exposureParam.spm = mta.spm;
                }
                if (TextUtils.isEmpty("") == false) {
                    exposureParam.biz_type = "";
                }
            }

            MtaViewParam viewParam = new MtaViewParam();
            JDMtaUtils.isFlowMapEnable();
            JDMtaUtils.sendSPMExposureData(ctx, exposureParam, null, viewParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Page info is built from the caller's own context, so page_name is its class name, but the
     * event is sent with the application context. pageParam is always empty here.
     */
    public static void sendCompleteExposure(Context context, String id, String param, String spmid) {
        if (context == null) {
            return;
        }
        try {
            MtaEventData mta = createPageInfo(context, id, "", param, spmid);
            Context applicationContext = context.getApplicationContext();
            sendExposureParam(applicationContext, mta);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same page-info rule as sendCompleteExposure but reports a click. The inner try
     * lets a failing SDK send be printed without reaching the outer handler.
     */
    public static void sendCompleteClick(CashierUserContentCompleteActivity activity, String id, String param, String spmid){
        if (activity == null) {
            return;
        }
        try {
            MtaEventData pageInfo = createPageInfo(activity, id, "", param, spmid);
            Context applicationContext = activity.getApplicationContext();
            if(applicationContext != null) {
                try {
                    JDMtaUtils.sendSPMClickData(applicationContext,toClickParam(pageInfo),null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies page id, name, param and spm into a PvInterfaceParam. The explicit pageName argument,
     * not mta.pageName, is what sendSPMPvData receives as the page name. A null record still sends
     * a pageview carrying only that name.
     */
    public static void sendPvParam(Context ctx,String pageName,MtaEventData mta) {
        if (ctx == null) {
            return;
        }
        try {
            PvInterfaceParam param = new PvInterfaceParam();
            if (mta != null) {
                if (TextUtils.isEmpty(mta.pageId) == false) {
                    param.page_id = mta.pageId;
                }
                if (TextUtils.isEmpty(mta.pageName) == false) {
                    param.page_name = mta.pageName;
                }
                if (TextUtils.isEmpty(mta.pageParam) == false) {
                    param.page_param = mta.pageParam;
                }

                if (TextUtils.isEmpty("") == false) {
                    param.sku_tag = "";
                }
                if (TextUtils.isEmpty("") == false) {
                    param.click_url = "";
                }
                if (TextUtils.isEmpty("") == false) {
                    param.shp = "";
                }
                if (TextUtils.isEmpty("") == false) {
                    param.scene = "";
                }
                if (TextUtils.isEmpty("") == false) {
                    param.sku = "";
                }
                if (TextUtils.isEmpty("") == false) {
                    param.ord = "";
                }

                if (TextUtils.isEmpty(mta.spm) == false) {
                    param.spm = mta.spm;
                }
                if (TextUtils.isEmpty(mta.pageId) == false) {
                    param.biz_type = "";
                }
            }

            JDMtaUtils.sendSPMPvData(ctx,pageName,param,null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the whole floor as one exposure. Its JSON text becomes the event data under a fixed
     * key and spm path.
     */
    public static void sendSettlePayFloor(Context context, JDJSONObject floor) {
        if (floor == null || context == null) {
            return;
        }
        // The floor object is serialized here with toJSONString, so any later change to the floor
        // is not reflected in this event.
        TextRecord mta = createSettleAccountsData(context, "SettleAccounts_Pay_Floor", floor.toJSONString(), "a0003.b000010.c00000268.payfloor");
        CashierMtaUtils.sendSpmExposure(context, mta);
    }

    /**
     * Collects the payment method's attributes and sends them as a click through CashierMtaUtils.
     * Boolean traits are encoded as the strings "1" and "0". The index fields are stringified
     * numbers, for example firstIndexForMta 2 becomes "2". Session data is added only when floor
     * data and prePayEntity both exist.
     */
    public static void sendPayMethodExposure(Context context, PrePayNormalChannelTemplate template, PrePayment pay) {
        if (context == null || template == null || pay == null) {
            return;
        }
        Map<String, Object> map = new ParamMap2();
        map.put("pay_method_code", pay.code);
        map.put("pay_way_text", pay.getPayWayText());
        map.put("openstatus", pay.openStatus());
        map.put("pay_method_channelid", pay.channelId);

        // first_pay_method_index, sec_pay_method_index, 是否默认支付，是否可用，是否组合

        boolean isFirst = template.mFloorData != null && pay.equals(template.mFloorData.firstSelectedPayment);
        // The method counts as the default only when floor data exists and the method equals its
        // firstSelectedPayment. Missing floor data therefore reports "0".
        if (isFirst) {
            map.put("is_first_defalut_pay", "1");
        } else {
            map.put("is_first_defalut_pay", "0");
        }
        String usestr = "0";
        if (pay.canUse()) {
            usestr = "1";
        }
        map.put("isusing", usestr);

        usestr = "0";
        if (pay.isCombine()) {
            usestr = "1";
        }
        map.put("iscombined", usestr);
        map.put("channelName", pay.channelName);

        // 支付方式的坐标
        map.put("first_pay_method_index", String.valueOf(pay.firstIndexForMta));
        map.put("sec_pay_method_index", String.valueOf(pay.secondIndexForMta));
        // Session fields are added only when the whole chain down to prePayEntity is non-null.
        // Payloads for templates without it simply lack these keys.
        if (template != null && template.mFloorData != null && template.mFloorData.prePayEntity != null) {
            // 添加requireUUID
            map.put("requireUUID", template.mFloorData.prePayEntity.requireUUID);
            // 添加时间ab测试上报
            List<String> abTestList;
            // When the entity has no AB list, a one-element list holding "-100" is reported
            // instead, so touchstone_expids is always present in this branch.
            if (null != template.mFloorData.prePayEntity.getAbTestList()) {
                abTestList = template.mFloorData.prePayEntity.getAbTestList();
            } else {
                abTestList = new ArrayList<String>();
                abTestList.add("-100");
            }
            map.put("touchstone_expids", abTestList);

            Map<String, String> buriedMap = template.mFloorData.prePayEntity.getCashierBuriedMap();
            // A null buried map leaves the key out rather than writing a null value.
            if (buriedMap != null) {
                map.put("cashierBuriedMap", buriedMap);
            }
            map.put("sessionId", template.mFloorData.prePayEntity.sessionId);
        }

        // JsonUtil turns the map into the string that becomes the TextRecord hint via
        // createSettleAccountsData.
        String extstr = JsonUtil.toJson(map);
        TextRecord mta = createSettleAccountsData(context, "SettleAccounts_Pay_PayMethod", extstr, "a0003.b000010.c00000268.Pay_PayMethod");
        CashierMtaUtils.sendSpmClick(context, mta);
    }

    /**
     * Sends through whichever IMta implementation NorteNorImplManager returns rather than
     * JDMtaUtils, and sends nothing when none is available or the activity is null. The page id
     * "payment_completed" and the class-name page name match what createPageInfo produces.
     */
    public static void sendPaymentCompletedExposure(Activity activity, String id, String param) {
        try {
            IMta mta = NorteNorImplManager.getMta();
            if (activity != null && mta != null) {
                mta.sendExposureDataWithExt(activity.getApplicationContext(), id, "", "payment_completed", activity.getClass().getName(), "", param);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike sendPayMethodExposure, a null pay still sends an event, just without method code and
     * channel id. Session id and requireUUID appear only when the prePayEntity chain exists.
     */
    public static void sendPaySponsorText(Context context, PrePayNormalChannelTemplate template, PrePayment pay) {
        if (context == null || template == null) {
            return;
        }
        Map<String, Object> map = new ParamMap2();
        if (template != null && template.mFloorData != null && template.mFloorData.prePayEntity != null) {
            map.put("sessionId", template.mFloorData.prePayEntity.sessionId);
            map.put("requireUUID", template.mFloorData.prePayEntity.requireUUID);

        }
        if (pay != null) {
            map.put("pay_method_code", pay.code);
            map.put("pay_method_channelid", pay.channelId);
        }
        String extstr = JsonUtil.toJson(map);
        TextRecord mta = createSettleAccountsData(context, "SettleAccounts_Pay_SponsorText", extstr, "a0003.b000010.c00000268.Pay_SponsorText");
        CashierMtaUtils.sendSpmClick(context, mta);
    }

    /**
     * pay_is_use is "1" only when PayCodeChecks.isPayStatusValid accepts the payment status,
     * otherwise "0". With a null payment, only requireUUID is reported.
     */
    public static void sendPayClickTip(Context context, String requireUUID, PrePayment payment) {
        if (context == null) {
            return;
        }

        Map<String, Object> map = new ParamMap2();
        map.put("requireUUID", requireUUID);
        if (payment != null) {
            map.put("pay_method_code", payment.code);
            map.put("pay_method_channelid", payment.channelId);

            // 添加一个字段，表示支付按钮是否可用，1 or 0
            String statusStr = "0"; //0，不能用;1,可以用
            if (PayCodeChecks.isPayStatusValid(payment.status)) {
                statusStr = "1";
            }
            map.put("pay_is_use", statusStr);
        }

        String json = JsonUtil.toJson(map);
        TextRecord mta = createSettleAccountsData(context, "SettleAccounts_Pay_click_i", json, "a0003.b000010.c00000268.Pay_iTip");
        CashierMtaUtils.sendSpmClick(context, mta);
    }

    /**
     * Packs one settle-accounts event into a TextRecord. subtitle is the context's class name, or
     * empty for a null context. text is the fixed category "SettleAccounts_OrderNew", hint the
     * JSON data, detail and title both the key, and action the spm path. Every field starts as an
     * empty string, so none is null unless a null argument is copied in.
     */
    public static TextRecord createSettleAccountsData(Context context, String key, String data, String pvid) {

        TextRecord mta = new TextRecord();
        mta.detail = "";
        mta.subtitle = "";
        mta.text = "";
        mta.hint = "";
        mta.action = "";
        mta.title = "";
        try {
            if (context != null) {
                mta.subtitle = context.getClass().getName();
            }
            mta.text = "SettleAccounts_OrderNew";
            mta.hint = data;
            mta.detail = key;
            mta.title = key;
            mta.action = pvid;
        } catch (Exception e) {
        }

        return mta;
    }

    /**
     * Builds a JSON string holding the bundle fields and a fixed msg. If a put throws, the error
     * is logged and the keys already added are still returned as JSON text.
     */
    public static String formatBundleInfo(String bundleName, int bundleVersion, String apkVersionName, String apkVersionCode, String flag) {
        JSONObject increaseObject = new JSONObject();
        try {
            increaseObject.put("bundleName", bundleName);
            increaseObject.put("bundleVersion", bundleVersion);
            increaseObject.put("apkVersionName", apkVersionName);
            increaseObject.put("apkVersionCode", apkVersionCode);
            increaseObject.put("flag", flag);
            increaseObject.put("msg", "enter ufo page");

        } catch (Throwable throwable) {
            Log.i("BiDataFormat", "format error");
        }
        return increaseObject.toString();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static CashierMtaReporter getInstance(){
        if(instance == null){
            instance = new CashierMtaReporter();
        }

        return instance;
    }

    @Override
    public void showFirstPurchaseXView(final Fragment fragment, final String pvid) {
    }

    /**
     * Hands network-statistics counts straight to StatSharePreferenceUtil for persistence.
     */
    @Override
    public void saveStatisticData(HashMap<String, Integer> statisticData) {
        StatSharePreferenceUtil.putIntMap(statisticData);
    }

    @Override
    public void onStart(CrashInfo crashInfo) {

    }

    /**
     * Caches an upload failure on disk, naming the file from busiType and the parsed curTime. For
     * example, busiType "anr" and curTime "1700" give crash_info_anr_1700.txt in the crash
     * directory.
     */
    @Override
    public void onError(int code, String msg, CrashInfo crashInfo) {
        CashierLogger.logLongString("upload anr error: code is " + code + ", msg is " + msg);
        try {
            // Both fields are needed to build the file name, so without them nothing is saved.
            if (crashInfo == null || TextUtils.isEmpty(crashInfo.curTime) || TextUtils.isEmpty(crashInfo.busiType)) {
                CashierLogger.logLongMessage("CrashService onError: crashInfo or curTime or busiType is null");
                return;
            }
            // A non-numeric curTime throws here and is caught below, so no file is written in that
            // case.
            long curTime = Long.parseLong(crashInfo.curTime);
            String fileName = String.format(Locale.getDefault(), "crash_info_%s_%d.txt", crashInfo.busiType, curTime);
            File file = new File(CrashFileStore.getCrashDir(), fileName);
            CrashFileStore.saveCrashInfo(file, crashInfo);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        CashierLogger.logLongString("cache crash");

    }

    /**
     * Deletes the file that onError would have written for the same crash, rebuilding the name
     * with the same format. If curTime does not parse, the current time is used in the name
     * instead. A null busiType is formatted as "null".
     */
    @Override
    public void onEnd(int code, String msg, CrashInfo crashInfo) {
        CashierLogger.logLongString("upload crash finish, code is " + code + ", msg is " + msg);
        if (crashInfo == null) {
            return;
        }
        long curTime;
        try {
            curTime = Long.parseLong(crashInfo.curTime);
        } catch (Throwable e) {
            curTime = System.currentTimeMillis();
        }
        String fileName = String.format(Locale.getDefault(), "crash_info_%s_%d.txt", crashInfo.busiType, curTime);
        File file = new File(CrashFileStore.getCrashDir(), fileName);
        CashierUtils.deleteFile(file);
        CashierLogger.logLongString("delete cache file");
    }
}
