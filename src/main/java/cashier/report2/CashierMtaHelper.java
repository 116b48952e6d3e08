/*
 * Sends cashier click and exposure events through the tracking interfaces that DependInitializer
 * supplies, taking the page id from the AppSession popup flag or from a platform type code, and
 * building SPM parameters with buildMtaParam. reportFinishException turns a failed finish response
 * into exception data for ExcodeUtils, getMetaString caches the app's manifest meta-data, and two
 * helpers read and write whole text files. The class also acts as a SoLoader recovery strategy
 * that waits for library sources that are still initializing asynchronously. Every sending method
 * catches its own exceptions.
 */
package cashier.report2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import app.aura.config.MtaBridge;

import app.json.JsonUtil;

import com.facebook.soloader.AsyncInitSoSource;
import com.facebook.soloader.SoLoaderULError;
import com.facebook.soloader.SoSource;
import com.facebook.soloader.recovery.RecoveryStrategy;
import com.jd.cashier.app.jdlibcutter.initialize.DependInitializer;
import com.jd.cashier.app.jdlibcutter.protocol.log.ILog;
import com.jd.cashier.app.jdlibcutter.protocol.mta.CashierSpmMtaParamWrapper;
import com.jd.cashier.app.jdlibcutter.protocol.mta.IMta;
import com.jd.cashier.app.jdlibcutter.protocol.mta.ISpmMta;
import com.weltetia.app.mall.bundle.nortenor.entity.NorteNorExceptionExtraParam;
import com.weltetia.app.mall.bundle.nortenor.entity.NorteNorExceptionInfoEntity;
import com.weltetia.app.mall.bundle.nortenor.view.CashierUserContentCompleteActivity;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.app.mall.safemode.SafeModeStats;
import com.weltetia.common.AppProperties;
import com.weltetia.common.excode.ExcodeUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import util.AppSession;
import app.cashier.CashierUtils;
import cashierparams.FinishParams;
import cashier.request.BaseResponse;

public final class CashierMtaHelper implements RecoveryStrategy {

    /**
     * Manifest meta-data cached by getMetaString on first use, never refreshed and not
     * synchronized. If the app declares no meta-data it stays null, so each call repeats the
     * lookup and falls back to the default.
     */
    public static Bundle metaData;

    @Override // com.facebook.soloader.recovery.RecoveryStrategy
    public boolean recover(UnsatisfiedLinkError unsatisfiedLinkError, SoSource[] sources) {
        boolean isSoLoaderULError = unsatisfiedLinkError instanceof SoLoaderULError;
        String soName = null;
        if (isSoLoaderULError) {
            soName = ((SoLoaderULError) unsatisfiedLinkError).getSoName();
        }
        Objects.toString(unsatisfiedLinkError);
        if (soName != null) {
            ", retrying for specific library ".concat(soName);
        }
        // Blocks on each asynchronously initializing source until its initialization finishes, so
        // the load attempt after this recovery sees complete sources; true is returned whether or
        // not any source had to be waited on.
        for (SoSource source : sources) {
            if (source instanceof AsyncInitSoSource) {
                ((AsyncInitSoSource) source).waitUntilInitCompleted();
            }
        }
        return true;
    }

    public static void sendClickSafe(Context context, String eid, String ext) {
        try {
            sendClick(context, eid, ext);
        } catch (Exception e) {
            MtaBridge.logError("CashierMtaUtil", e.getMessage());
        }
    }

    /**
     * Sends nothing when context is null or no tracking implementation is registered; the page id
     * is the popup-layer id whenever AppSession marks a popup, and the home id otherwise.
     */
    public static void sendClick(Context context, String eid, String ext) {
        try {
            IMta mta = DependInitializer.getMta();
            if (context != null && mta != null) {
                String pageId = "JDCashierNew_Home";
                if (AppSession.getInstance().popupLayer) {
                    pageId = "JDCashierNew_PopupLayer";
                }
                // Sends with the application context but records the caller's class name, such as
                // its activity, as the page name.
                mta.sendClickDataWithExt(context.getApplicationContext(), eid, "", pageId, context.getClass().getName(), "", ext, null);
                MtaBridge.logDebug("CashierMtaUtil", eid + "---click--->" + ext);
            }
        } catch (Exception e) {
            MtaBridge.logError("CashierMtaUtil", e.getMessage());
        }
    }

    public static void sendExposure(Context context, String eid, int platformType, String ext) {
        try {
            IMta mta = DependInitializer.getMta();
            if (context != null && mta != null) {
                String pageId = "JDCashierNew_Home";
                if (AppSession.getInstance().popupLayer) {
                    pageId = "JDCashierNew_PopupLayer";
                }
                // 1000 uses the home or popup id, 2000 JDCashierNew_Finish, 3000
                // JDCashierNew_PayBehalfRequest, 4000 JDCashierNew_TryHome and 6000
                // SettleAccounts_OrderNew; any other code sends nothing.
                switch (platformType) {
                    case 1000:
                        mta.sendExposureDataWithExt(context.getApplicationContext(), eid, "", pageId, context.getClass().getName(), "", ext);
                        break;
                    case 2000:
                        mta.sendExposureDataWithExt(context.getApplicationContext(), eid, "", "JDCashierNew_Finish", context.getClass().getName(), "", ext);
                        break;
                    case 3000:
                        mta.sendExposureDataWithExt(context.getApplicationContext(), eid, "", "JDCashierNew_PayBehalfRequest", context.getClass().getName(), "", ext);
                        break;
                    case 4000:
                        mta.sendExposureDataWithExt(context.getApplicationContext(), eid, "", "JDCashierNew_TryHome", context.getClass().getName(), "", ext);
                        break;
                    case 6000:
                        mta.sendExposureDataWithExt(context.getApplicationContext(), eid, "", "SettleAccounts_OrderNew", context.getClass().getName(), "", ext);
                        break;
                }
            }
            // Logged even when nothing was sent because context, the tracker or the code did not
            // match.
            MtaBridge.logDebug("CashierMtaUtil", eid + "---expo--->" + ext);
        } catch (Exception e) {
            // Unlike sendClick, a failure is logged with its full cause chain through the
            // registered log interface, and it is dropped if no log interface is registered.
            ILog logInterface = DependInitializer.getLog();
            if (logInterface != null) {
                logInterface.e("CashierMtaUtil", CashierUtils.getStackTraceText(e));
            }
        }
    }

    public static void sendSpmExposure(int platformType, Context context, String eid, String jsonParam, String spm) {
        try {
            ISpmMta spmMta = DependInitializer.getSpmMta();
            if (context == null || spmMta == null) {
                return;
            }
            String pageId = "JDCashierNew_Home";
            if (AppSession.getInstance().popupLayer) {
                pageId = "JDCashierNew_PopupLayer";
            }
            // Only codes 1000, 3000 and 6000 are handled here; 2000 and 4000, which sendExposure
            // accepts, send no SPM exposure.
            switch (platformType) {
                case 1000:
                    spmMta.sendSPMExposureData(context.getApplicationContext(), buildMtaParam(context, pageId, eid, "", jsonParam, spm), null, null, null);
                    return;
                case 3000:
                    spmMta.sendSPMExposureData(context.getApplicationContext(), buildMtaParam(context, "JDCashierNew_PayBehalfRequest", eid, "", jsonParam, spm), null, null, null);
                    return;
                case 6000:
                    spmMta.sendSPMExposureData(context.getApplicationContext(), buildMtaParam(context, "SettleAccounts_OrderNew", eid, "", jsonParam, spm), null, null, null);
                    return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendSpmClick(Context context, String eid, String jsonParam, String spm) {
        try {
            ISpmMta spmMta = DependInitializer.getSpmMta();
            if (context == null || spmMta == null) {
                return;
            }
            String pageId = "JDCashierNew_Home";
            if (AppSession.getInstance().popupLayer) {
                pageId = "JDCashierNew_PopupLayer";
            }
            // SPM clicks always use the home or popup page id, with no platform type.
            spmMta.sendSPMClickData(context.getApplicationContext(), buildMtaParam(context, pageId, eid, "", jsonParam, spm), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a null context. event_id fills both id fields, page_name is the context's
     * class name, and an empty page_id is left unset on the wrapper.
     */
    public static CashierSpmMtaParamWrapper buildMtaParam(Context context, String page_id, String event_id, String page_param, String jsonParam, String spm) {
        if (context == null) {
            return null;
        }
        CashierSpmMtaParamWrapper spmWrapper = new CashierSpmMtaParamWrapper();
        spmWrapper.jsonParam = jsonParam;
        spmWrapper.page_param = page_param;
        spmWrapper.event_id = event_id;
        spmWrapper.eventId = event_id;
        spmWrapper.spm = spm;
        spmWrapper.page_name = context.getClass().getName();
        if (!TextUtils.isEmpty(page_id)) {
            spmWrapper.page_id = page_id;
        }
        return spmWrapper;
    }

    /**
     * Builds an exception record from a failed response and hands it, with the scene, to
     * ExcodeUtils, followed by a second record keyed by business error code when the config switch
     * allows. result must not be null: reading its scene throws, and the outer catch ends the
     * report with nothing sent.
     */
    public static void reportFinishException(CashierUserContentCompleteActivity context, FinishParams finishParam, BaseResponse result) {
        String postData;
        try {
            NorteNorExceptionInfoEntity cashierExceptionInfoEntity = new NorteNorExceptionInfoEntity();
            if (!TextUtils.isEmpty(result.scene)) {
                cashierExceptionInfoEntity.scene = result.scene;
            } else {
                // Default scene when the response carries none; the same default is chosen again
                // below for the ExcodeUtils call.
                cashierExceptionInfoEntity.scene = "100_1_0";
            }
            cashierExceptionInfoEntity.code = result.code;
            cashierExceptionInfoEntity.errorMsg = result.errorMsg;
            cashierExceptionInfoEntity.resultCode = result.errorCode;
            String hand = "";
            NorteNorExceptionExtraParam extraParams = new NorteNorExceptionExtraParam();
            // Without finish parameters the order fields stay unset, and only the fields taken
            // from the response are filled.
            if (finishParam != null) {
                extraParams.appId = finishParam.appId;
                extraParams.orderId = finishParam.orderId;
                extraParams.orderType = finishParam.orderType;
                extraParams.orderPrice = finishParam.orderPrice;
                extraParams.groupOrders = "";
                extraParams.combinedOrderId = "";
            }
            extraParams.bizErrCode = result.bizErrCode;
            extraParams.tracerId = result.tracerId;
            extraParams.appSource = SafeModeStats.getAppTypeName();
            cashierExceptionInfoEntity.extraParams = extraParams;
            Map<String, String> errResultMap = new HashMap<>();
            if (finishParam != null) {
                postData = finishParam.toString();
            } else {
                postData = "";
            }
            errResultMap.put("postData", postData);
            if (context != null) {
                hand = context.getComponentName().getClassName();
            }
            String json = JsonUtil.toJson(cashierExceptionInfoEntity);
            String scence = result.scene;
            if (TextUtils.isEmpty(result.scene)) {
                scence = "100_1_0";
            }
            // Caught separately so that a failure here does not stop the business-code record
            // below.
            try {
                ExcodeUtils.addExData(json, scence);
            } catch (Exception e) {
                e.printStackTrace();
            }
            boolean switchExcode;
            // The switch is on unless the config value is exactly "0": "1" or a missing (null)
            // value turns it on, while a failed lookup turns it off.
            try {
                switchExcode = !TextUtils.equals("0", JDMobileConfig.getInstance().getConfig("JDCashier", "excode", "switch"));
            } catch (Exception e) {
                e.printStackTrace();
                switchExcode = false;
            }
            // Needs both bizErrCode and tracerId to be non-empty; the tracer id goes where the
            // first call passed the scene.
            if (switchExcode && !TextUtils.isEmpty(result.bizErrCode) && !TextUtils.isEmpty(result.tracerId)) {
                try {
                    ExcodeUtils.addExData(result.bizErrCode, result.tracerId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns defaultValue when the key is absent, when its value is empty or not a string
     * (Bundle.getString gives null for an integer value), or when anything throws, including a
     * null context or missing package info.
     */
    public static String getMetaString(Context context, String key, String defaultValue) {
        String channelId = "";
        try {
            if (metaData == null) {
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                metaData = appInfo.metaData;
            }
            channelId = metaData.getString(key);
        } catch (Exception e) {
        }
        return TextUtils.isEmpty(channelId) ? defaultValue : channelId;
    }

    /**
     * Catches Throwable, so errors as well as exceptions from AppProperties yield an empty string.
     */
    public static String getMetaConfig(String key) {
        try {
            return AppProperties.getMetaConfig(key);
        } catch (Throwable th) {
            return "";
        }
    }

    /**
     * Returns null for a missing file; otherwise lines are joined with no separators and trimmed,
     * so lines "a" and "b" become "ab". A read failure is printed, and the text read so far is
     * returned.
     */
    public static String readFile(File file) {
        if (!file.exists()) {
            return null;
        }
        StringBuilder content = new StringBuilder();
        BufferedReader br = null;
        try {
            // FileReader decodes with the platform default charset.
            br = new BufferedReader(new FileReader(file));
            while (true) {
                String line = br.readLine();
                if (line == null) {
                    break;
                } else {
                    content.append(line);
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return content.toString().trim();
    }

    /**
     * Replaces the file's content, creating the file first if needed. A missing parent directory
     * or null content makes a step throw, which is only printed, so the caller cannot tell that
     * the write failed.
     */
    public static void writeFile(String content, File file) {
        FileWriter writer = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            writer = new FileWriter(file);
            writer.write(content);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
