/*
 * Gathers cashier-side helpers: a JSON pretty-printer, a one-time holder for the application
 * Context, and two methods that forward errors to monitors obtained from DependInitializer. Each
 * static method catches its own exceptions, so none of them throws to callers. The class also
 * implements AuraMonitorConfigListener by returning a fixed constant from every callback and
 * ignoring any arguments. The reporting methods fetch monitors and config afresh on each call, so
 * they send nothing while DependInitializer supplies none.
 */
package jma.util;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.jd.cashier.app.jdlibcutter.initialize.DependInitializer;
import com.jd.cashier.app.jdlibcutter.protocol.config.IConfig;
import com.jd.cashier.app.jdlibcutter.protocol.mobileconfig.IMobileConfig;
import com.jd.cashier.app.jdlibcutter.protocol.monitor.IExceptionMonitor;
import com.jd.lib.cashier.sdk.common.bean.CashierExceptionExtraParam;
import com.jd.lib.cashier.sdk.common.bean.CashierExceptionInfoEntity;
import com.weltetia.aura.wrapper.listener.AuraMonitorConfigListener;

import java.util.HashMap;
import java.util.List;

import app.cashier.JsonUtil;

public final class MivaRen implements AuraMonitorConfigListener {

    /**
     * Volatile so a Context set on one thread is seen by others. initContext writes it once, and
     * later calls leave it unchanged.
     */
    public static volatile Context appContext;

    /**
     * 美化 json 字符串
     */
    public static String formatJson(String origin) {
        try {
            // Null and empty input both return "" without entering the loop, and any exception
            // during formatting is caught and also yields "".
            if (origin == null || "".equals(origin)) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            char last = '\0';
            char current = '\0';
            int indent = 0;
            boolean isInQuotationMarks = false;
            boolean escaped = false;
            // Walks the text one character at a time. It adds a newline plus tabs after each
            // opening bracket, before each closing bracket and after each comma, but only outside
            // string literals. For {"a":1,"b":[2]} the output lines are {, then "a":1, and "b":[
            // at one tab, then 2 at two tabs, then ] at one tab, then }. Whitespace already in the
            // input is kept as is.
            for (int i = 0; i < origin.length(); i++) {
                last = current;
                current = origin.charAt(i);
                boolean wasEscaped = escaped;
                // wasEscaped records whether the previous character was an unescaped backslash.
                // The toggle means that in \\ the second backslash escapes nothing, so \" inside a
                // string does not end it, but \\" does.
                escaped = current == '\\' && !escaped;
                switch (current) {
                    case '"':
                        // Only an unescaped quote flips the string state, so brackets and commas
                        // inside "x\"[,y" are copied without line breaks.
                        if (!wasEscaped) {
                            isInQuotationMarks = !isInQuotationMarks;
                        }
                        sb.append(current);
                        break;
                    case '{':
                    case '[':
                        sb.append(current);
                        if (!isInQuotationMarks) {
                            sb.append('\n');
                            indent++;
                            appendIndent(sb, indent);
                        }
                        break;
                    case '}':
                    case ']':
                        if (!isInQuotationMarks) {
                            sb.append('\n');
                            // Unbalanced closers push indent below zero. appendIndent then writes
                            // no tabs instead of failing, and the count stays negative for the
                            // rest of the text.
                            indent--;
                            appendIndent(sb, indent);
                        }
                        sb.append(current);
                        break;
                    case ',':
                        sb.append(current);
                        // last is the previous raw character, so a comma directly after a
                        // backslash outside a string gets no line break.
                        if (last != '\\' && !isInQuotationMarks) {
                            sb.append('\n');
                            appendIndent(sb, indent);
                        }
                        break;
                    default:
                        sb.append(current);
                }
            }
            return sb.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    public static void appendIndent(StringBuilder sb, int indent) {
        try {
            for (int i = 0; i < indent; i++) {
                sb.append('\t');
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void initContext(Context context) {
        try{
            // Keeps only the first non-null context; later calls, even with a different context,
            // return without changing appContext. A null argument is ignored.
            if (context == null || appContext != null) {
                return;
            }
            // Prefers the application context so the stored reference is not tied to one activity.
            // It falls back to the given context when getApplicationContext returns null.
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }catch (Exception e){
        }
    }

    /**
     * 上报收银台接口异常
     */
    public static void reportCashierException(FragmentActivity activity, param.RequestParam request, cashier.request.BaseResponse result, String cashierAppId, String scene) {
        // result must be non-null because its fields are read first; a null result throws inside
        // the try, so nothing is reported. request may be null, in which case the order fields
        // stay unset and postData is "".
        try{
            String clazz;
            CashierExceptionInfoEntity e = new CashierExceptionInfoEntity();
            e.scene = scene;
            e.code = result.code;
            e.errorMsg = result.errorMsg;
            e.resultCode = result.errorCode;
            // 扩展数据
            CashierExceptionExtraParam extraParam = new CashierExceptionExtraParam();
            if (request != null) {
                extraParam.appId = request.appId;
                extraParam.orderId = request.orderId;
                extraParam.orderType = request.orderType;
                extraParam.orderPrice = request.orderPrice;
                extraParam.groupOrders = request.groupOrders;
                extraParam.combinedOrderId = request.combinedOrderId;
                extraParam.sceneFlag = request.sceneFlag;
            }
            extraParam.bizErrCode = result.bizErrCode;
            extraParam.tracerId = result.tracerId;
            extraParam.fatal = result.fatal;
            // appSource is "" and isBeta is "0" when the matching config is absent. isBeta is "1"
            // only when the mobile config reports a debug build.
            IConfig sdkConfig = DependInitializer.getSdkConfig();
            extraParam.appSource = sdkConfig != null ? sdkConfig.getAppSource() : "";
            IMobileConfig mobileConfig = DependInitializer.getMobileConfig();
            extraParam.isBeta = mobileConfig != null && mobileConfig.isBuildConfigDebug() ? "1" : "0";
            e.extraParams = extraParam;
            HashMap<String, String> map = new HashMap<>();
            map.put("postData", request != null ? request.toString() : "");
            IExceptionMonitor exceptionMonitor = DependInitializer.getExceptionMonitor();
            // The entity is sent as JSON only when the monitor and the mobile config both exist
            // and the monitor flag is open. An empty errorCode is sent as "1".
            if (exceptionMonitor != null && mobileConfig != null && mobileConfig.isMonitorFlagOpen()) {
                // The activity's component class name tells which page reported the error; without
                // an activity it is "".
                clazz = activity != null ? activity.getComponentName().getClassName() : "";
                exceptionMonitor.sendApiExceptionData(cashierAppId, JsonUtil.toJson(e), clazz, scene,
                        !TextUtils.isEmpty(result.errorCode) ? result.errorCode : "1", map);
            }
            // excode平台
            IExceptionMonitor excodeMonitor = DependInitializer.getExcodeMonitor();
            if (excodeMonitor != null && mobileConfig != null && mobileConfig.isExcodeFlagOpen()) {
                // The excode channel is separate from the monitor above and needs its own flag. It
                // also needs both bizErrCode and tracerId to be non-empty; if either is empty,
                // nothing is sent there.
                if (!TextUtils.isEmpty(result.bizErrCode) && !TextUtils.isEmpty(result.tracerId)) {
                    excodeMonitor.sendApiExceptionData("", result.bizErrCode, "", result.tracerId, "", null);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void reportException(String cashierAppId, String errorCode, String pageInfo, String errorMsg) {
        try{
            IExceptionMonitor exceptionMonitor = DependInitializer.getExceptionMonitor();
            // Sends only when an exception monitor is registered; otherwise the error is dropped
            // without notice.
            if (exceptionMonitor != null) {
                exceptionMonitor.sendExceptionData(cashierAppId, errorCode, pageInfo, errorMsg);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Every listener callback from here to the end of the class returns a constant, so changing a
     * behaviour means editing that return value.
     */
    @Override
    public boolean isRecoverBundleFileWForDCL() {
        return true;
    }

    @Override
    public boolean classNotFoundRunningTaskCheck() {
        return true;
    }

    @Override
    public boolean startBundleByBackUp() {
        return true;
    }

    @Override
    public boolean forceCheckBundleSoInfo() {
        return false;
    }

    @Override
    public boolean startBundleCheckState() {
        return false;
    }

    @Override
    public boolean supportTinkerResFix() {
        return true;
    }

    @Override
    public boolean useOriResourcesBackUp() {
        return true;
    }

    @Override
    public boolean allowAuraRedirect() {
        return false;
    }

    @Override
    public boolean executeShadowStep() {
        return true;
    }

    @Override
    public boolean updateMetaConfig() {
        return false;
    }

    @Override
    public boolean checkUpdateBundleZipFile() {
        return false;
    }

    @Override
    public boolean verityBundleZipSign() {
        return false;
    }

    @Override
    public boolean providedBundleActivityResultCheck() {
        return false;
    }

    @Override
    public boolean delegateHostActivityClassloader() {
        return false;
    }

    @Override
    public List delegateHostActivityClassloaderWhitelist() {
        // Returns null rather than an empty list, so a caller that iterates the whitelist gets
        // null.
        return null;
    }

    @Override
    public boolean trySupplyBundleRes() {
        return false;
    }

    @Override
    public boolean isMonitorProvidedInstallFail() {
        return false;
    }

    @Override
    public boolean allowResPathInject() {
        return true;
    }

    @Override
    public boolean checkBundleParse() {
        return false;
    }

    @Override
    public boolean bundleLocationNullCheck() {
        return false;
    }

    @Override
    public boolean bundleSoInfoCheck() {
        return false;
    }

    @Override
    public boolean allowUseOriginBundle() {
        return false;
    }

    @Override
    public boolean contextBaseUpdate() {
        return true;
    }

    @Override
    public boolean ignoreDrawableResNotFoundBack() {
        return false;
    }

    @Override
    public boolean ignoreDrawableResNotFoundUpdate() {
        return false;
    }

    @Override
    public boolean useSyncAssetsHistoryPathSet() {
        return true;
    }

    @Override
    public boolean bundlePreparedCheckAbTest() {
        return true;
    }

    @Override
    public boolean isSyncUpdateRes() {
        return false;
    }

    @Override
    public boolean updateAndRetryLoadRes() {
        return true;
    }

    @Override
    public boolean callbackIntent() {
        return false;
    }

    @Override
    public boolean isSyncAddAssetsPath() {
        return false;
    }

    @Override
    public int dynamicBundleInfoListAbTest() {
        return 0;
    }

    @Override
    public boolean splitApkConfig() {
        return false;
    }

    @Override
    public boolean cleanUpdateJsonFileWithCleanCache() {
        return false;
    }

    /**
     * moduleId is ignored, so every module gets true.
     */
    @Override
    public boolean bundleZipFileCheckAbTest(String moduleId) {
        return true;
    }

    @Override
    public boolean checkAndUpdateAssetsPath() {
        return false;
    }

}
