/*
 * Implements the analytics interface by forwarding events to JDMtaUtils, mostly after a
 * null-context check and sometimes with arguments reordered. Static helpers sit alongside it: one
 * builds a bitmask of the device's sensors, one posts union events with a timestamp, two open the
 * pay SDK's channel list from a cashier selection, and one reports widget exceptions when a config
 * value allows it. The sensor mask lives in a shared static field that only gains bits across
 * calls. The cashier path runs onJdPayCashierStart, which copies the selection into
 * ChannelSelectData, then startJdPayCashier, which builds the launch Bundle.
 */
package app.stats;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import app.sylanix.CashierUtils;
import app.bridge.CashierReporter;
import app.cashier.JsonUtil;
import app.json.RouterUtil;

import com.jd.security.norbelor.core.base.interfaces.ILaunchId;
import com.weltetia.app.mall.bundle.nortenor.protocol.mta.IMta;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.common.UnLog;
import com.weltetia.common.XView2.view.countdown.CountdownListener;
import com.weltetia.common.deeplinkhelper.DeeplinkJDpaySdkHelper;
import com.weltetia.common.exception.UnWidgetException;
import com.weltetia.common.utils.UserUtil;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.mta.JDMtaUtils;
import com.weltetia.sdk.baseinfo.BaseInfo;
import com.weltetia.union.common.config.JdUnionBase;

import config.EventConfigItem;
import viewmodel.ChannelListViewModel;

import config2.LaunchIdProvider;

import params.ParamMap2;

import payment.ChannelSelectData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import performance.jd.jdreportperformance.JDReportInterface;
import performance.jd.jdreportperformance.bizmonitor.BizMonitorParam;

public final class MtaReporter implements IMta, CountdownListener, ILaunchId {
    /**
     * Shared by every call to getSensorFlagsBinary and never cleared, so bits set in one call stay
     * set in later calls.
     */
    public static long sensorFlags;

    // Sets one bit per available sensor type and returns the accumulated mask in binary.
    public static String getSensorFlagsBinary(Context context) {
        // Any failure, such as a null sensor service, is caught, and the mask as it stands is
        // returned.
        try {
            SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            List<Sensor> list = sensorManager.getSensorList(Sensor.TYPE_ALL);
            Iterator<Sensor> it = list.iterator();
            while (it.hasNext()) {
                // Types are Android Sensor.TYPE_ values, and each listed one sets a single bit
                // while unlisted ones set none. For example, types 1 and 4 alone give 1 | 16 = 17,
                // returned as "10001".
                switch (it.next().getType()) {
                    case 1:
                        sensorFlags |= 1L;
                        break;
                    case 2:
                        sensorFlags |= 1L << 6;
                        break;
                    case 4:
                        sensorFlags |= 1L << 4;
                        break;
                    case 5:
                        sensorFlags |= 1L << 5;
                        break;
                    case 6:
                        sensorFlags |= 1L << 7;
                        break;
                    case 8:
                        sensorFlags |= 1L << 8;
                        break;
                    case 9:
                        sensorFlags |= 1L << 3;
                        break;
                    case 10:
                        sensorFlags |= 1L << 1;
                        break;
                    case 11:
                        sensorFlags |= 1L << 10;
                        break;
                    case 12:
                        sensorFlags |= 1L << 9;
                        break;
                    case 13:
                        sensorFlags |= 1L << 2;
                        break;
                }
            }
        } catch (Throwable th) {
        }
        // Binary text with no leading zeros; a mask with no bits set gives "0".
        return Long.toBinaryString(sensorFlags);
    }

    /**
     * Null or empty input becomes a single space; any other string is returned as it is.
     */
    public static String blankIfEmpty(String str) {
        return TextUtils.isEmpty(str) ? " " : str;
    }

    /**
     * A null or empty eventId sends nothing. The caller's bundle is changed in place: timestamp
     * and source 2 are added before it is turned into JSON.
     */
    public static void sendUnionData(Context context, String eventId, Bundle bundle, Bundle bundle2) {
        if (!TextUtils.isEmpty(eventId)) {
            bundle.putString("timestamp", String.valueOf(System.currentTimeMillis()));
            bundle.putInt("source", 2);
            String bundleToJson = RouterUtil.bundleToJson(bundle);
            // Each blankIfEmpty("") here yields " ", and bundle2 is handed on as given.
            JdUnionBase.getMtaUtils().sendCommonData(context, eventId, bundleToJson, blankIfEmpty(""), "JdUnionBase", blankIfEmpty(""), blankIfEmpty(""), blankIfEmpty(""), bundle2);
        }
    }

    /**
     * Opens the pay SDK's channel list for the channel list page's selection: the current channel
     * is both the front channel type and the current channel, with the session, channel and plan
     * data passed on.
     */
    public static void onJdPayCashierStart(FragmentActivity fragmentActivity, ChannelListViewModel.SelectData selectData) {
        // A null selection opens nothing.
        if (selectData == null) {
            return;
        }
        ChannelSelectData channelSelectData = new ChannelSelectData();
        // channelCode fills both channelType, the front channel type, and currentChannelCode
        // further down.
        channelSelectData.channelType = selectData.channelCode;
        channelSelectData.sessionTransInfo = selectData.sessionTransInfo;
        channelSelectData.channelTransInfo = selectData.channelTransInfo;
        channelSelectData.planTransInfo = selectData.planTransInfo;
        channelSelectData.currentChannelCode = selectData.channelCode;
        channelSelectData.currentChannelId = selectData.channelId;
        // supportSplit is stored as its String.valueOf text.
        channelSelectData.supportSplit = String.valueOf(selectData.supportSplit);
        startJdPayCashier(fragmentActivity, channelSelectData);
    }

    public static void startJdPayCashier(FragmentActivity fragmentActivity, ChannelSelectData channelSelectData) {
        String codeSource;
        // A null activity or null selection data does nothing and reports nothing.
        if (fragmentActivity != null && channelSelectData != null) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("JDPAY_ENTRANCE_VERIFY", "JDPAY_FRONT_VERIFY");
                String a2 = UserUtil.getWJLoginHelper().getA2();
                // A missing login token is reported but does not stop the launch, so SESSIONKEY
                // then carries the empty or null value.
                if (TextUtils.isEmpty(a2)) {
                    CashierReporter.reportPrePayException("jdSDKSwithPayment", "13_5_0", "10_0", "", "");
                }
                bundle.putString("SESSIONKEY", a2);
                bundle.putString("ACCOUNT_MODE", "Native");
                bundle.putBoolean("JDPAY_TOAST_PRINT", false);
                bundle.putString("JDPAY_FRONT_CHANNEL_TYPE", channelSelectData.channelType);
                // isTjApp starts true and is cleared only when the type is not 8. So codeSource is
                // jdwm for type 2, jdAi for 4, jdtj for 8 and "0" for any other; for example, type
                // 8 skips the first two branches and gives jdtj.
                boolean isTjApp = true;
                if (2 == BaseInfo.getAppType()) {
                    codeSource = "jdwm";
                } else if (4 == BaseInfo.getAppType()) {
                    codeSource = "jdAi";
                } else {
                    if (8 != BaseInfo.getAppType()) {
                        isTjApp = false;
                    }
                    codeSource = isTjApp ? "jdtj" : "0";
                }
                CashierUtils.logDebug("SeltaNixJDPayUtil", "the jd pay code source = ".concat(codeSource));
                bundle.putString("JDPAY_CODE_SOURCE", codeSource);
                // The six channel values travel as one JSON string under JDPAY_EXTRA_INFO rather
                // than as separate bundle keys.
                Map<String, Object> paramMap = new ParamMap2();
                paramMap.put("sessionTransInfo", channelSelectData.sessionTransInfo);
                paramMap.put("channelTransInfo", channelSelectData.channelTransInfo);
                paramMap.put("planTransInfo", channelSelectData.planTransInfo);
                paramMap.put("currentChannelCode", channelSelectData.currentChannelCode);
                paramMap.put("currentChannelId", channelSelectData.currentChannelId);
                paramMap.put("supportSplit", channelSelectData.supportSplit);
                bundle.putString("JDPAY_EXTRA_INFO", JsonUtil.toJson(paramMap));
                // Request code 40 tags this launch, and result handling in the activity must use
                // the same code.
                DeeplinkJDpaySdkHelper.startJDPayActivityForResult(fragmentActivity, bundle, 40);
            } catch (Exception e) {
                e.printStackTrace();
                fragmentActivity.finish();
            }
        }
    }

    /**
     * Looks up the LaunchIdProvider plugin and returns its launch id; a null lookup result throws
     * NullPointerException at the getLaunchId call.
     */
    public String getServiceKey() {
        return ((LaunchIdProvider) EventConfigItem.EventConfigHolder.instance.findPlugin(LaunchIdProvider.class)).getLaunchId();
    }

    @Override
    public void sendClickDataWithExt(Context context, String eventId, String eventParam, String pageId, String pageName, String pageParam, String jsonParam) {
        // A null context drops the event. Empty strings fill the fourth and eighth slots, and the
        // ext map is null.
        if (context != null) {
            JDMtaUtils.sendClickDataWithExt(context, eventId, eventParam, "", pageId, pageName, pageParam, "", jsonParam, null);
        }
    }

    @Override
    public void sendClickDataWithExt(Context context, String eventId, String eventParam, String pageId, String pageName, String pageParam, String jsonParam, HashMap<String, String> ext) {
        if (context != null) {
            // The cashier's form: as above, with its extra values passed on.
            JDMtaUtils.sendClickDataWithExt(context, eventId, eventParam, "", pageId, pageName, pageParam, "", jsonParam, ext);
        }
    }

    @Override
    public void sendCommonData(Context context, String eventId, String eventParam, String pageId, String pageName, String pageParam) {
        // The four slots not taken by a parameter are filled with empty strings.
        if (context != null) {
            // pageId moves to the ninth argument here, out of its interface order. Keep this mapping
            // when editing.
            JDMtaUtils.sendCommonData(context, eventId, eventParam, "", pageName, pageParam, "", "", pageId, "");
        }
    }

    @Override
    public void sendExposureData(Context context, String eventId, String eventParam, String pageId, String pageName, String pageParam) {
        // The three trailing slots are empty strings.
        if (context != null) {
            // The arguments are reordered: pageName, pageId and pageParam go first, then eventId and eventParam.
            JDMtaUtils.sendExposureData(context, pageName, pageId, pageParam, eventId, eventParam, "", "", "");
        }
    }

    @Override
    public void sendExposureDataWithExt(Context context, String eventId, String eventParam, String pageId, String pageName, String pageParam, String jsonParam) {
        if (context != null) {
            // Unlike the plain exposure call, the arguments keep their interface order, and the
            // ext map is null.
            JDMtaUtils.sendExposureDataWithExt(context, eventId, eventParam, pageId, pageName, pageParam, jsonParam, null);
        }
    }

    @Override
    public void sendPagePv(Context context, String pageName, String pageId, String pageParam) {
        // A null context sends nothing, and the trailing slot is an empty string.
        if (context != null) {
            // pageName is passed third here, after pageId and pageParam.
            JDMtaUtils.sendPagePv(context, pageId, pageParam, pageName, "");
        }
    }

    @Override
    public void sendSysData(Context context, String eventId, String eventParam, String eventFunc, String page, String pageParam, String pageName, String nextPage, String nextPageParam, String jsonParam, HashMap sysParam, HashMap extMap) {
        if (context != null) {
            // Every argument is passed through in interface order, with no defaults added.
            JDMtaUtils.sendSysData(context, eventId, eventParam, eventFunc, page, pageParam, pageName, nextPage, nextPageParam, jsonParam, sysParam, extMap);
        }
    }

    @Override
    public void setMtaContent(Context context, String content) {
        if (context != null) {
            JDMtaUtils.setMtaContent(context, content);
        }
    }

    @Override
    public void setMtaContentUnion(String content) {
        // There is no context check here, as this call takes no context; content is passed on as
        // given.
        JDMtaUtils.setMtaContentUnion(content);
    }

    /**
     * The type value and message are read before the try, so a failure there is not caught by it.
     */
    public static void reportWidgetException(UnWidgetException exception) {
        String value = exception.getType().getValue();
        String message = exception.getMessage();
        try {
            // The last argument "1" is passed as the default, and reporting happens only when the
            // result equals "1".
            String config = JDMobileConfig.getInstance().getConfig("unification", "reportWidgetSwitch", "isOpen", "1");
            if (TextUtils.equals(config, "1")) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("type", value);
                hashMap.put("msg", message);
                BizMonitorParam bizMonitorParam = new BizMonitorParam();
                bizMonitorParam.bizId = "490";
                bizMonitorParam.eventName = "widget_unification";
                // Sent under bizId 490 and event widget_unification, with the type and msg pair as
                // data.
                JDReportInterface.reportCustomData(JdSdk.getInstance().getApplicationContext(), bizMonitorParam, hashMap);
            }
        } catch (Throwable th) {
            // Failures in the config lookup or in reporting are logged only when UnLog.E is set,
            // and are never rethrown.
            if (UnLog.E) {
                UnLog.e("UnWidgetReportUtils", "reportWidgetException: ", th);
            }
        }
    }
}
