/*
 * Supplies configuration to the Aura plugin-update, deep-link and page callbacks, and offers a few
 * cashier helpers, from one lazily created singleton. Most update switches read a key under
 * AuraMonitor/AuraUpdate and treat the exact string "2" as on. They differ in their default value
 * and in what a config read failure returns. The static getters choose the business id, the
 * performance host and the performance URLs by package name and cache each result in a public
 * static field, so a value assigned there before the first call wins. The cashier helpers read the
 * payment state held by the activity's CashierPayViewModel, either to open the pay page or to
 * report a failed payment.
 */
package app.aura.config;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.jd.cashier.app.jdlibcutter.initialize.DependInitializer;
import com.jd.cashier.app.jdlibcutter.protocol.privacy.IPrivacy;
import com.jd.lib.cashier.sdk.core.ump.CashierExceptionFunction;
import com.weltetia.app.mall.aura.internal.UfoPageNotFound;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.aura.sdk.provided.ProvidedBundleNotFoundActivity;
import com.weltetia.aura.sdk.update.config.IAuraUpdateConfigProvider;
import com.weltetia.aura.wrapper.listener.AuraPageCallback;
import com.weltetia.common.deeplinkhelper.DeepLinkSwitch;
import com.weltetia.corelib.utils.Log;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.sdk.platform.lib.openapi.deeplink.IDeeplink;

import device.info.OsUtils;
import app.aura.QPngImageUtil;
import app.bridge.CashierReporter;
import error.PayAppError;
import payment.PayParam;
import app.aura3.AuraSettings;
import app.cashier3.JdCashierHelper;
import app.sylanix.CashierUtils;
import util.ActivityUtil;
import state.CashierState;
import viewmodel.CashierPayViewModel;

/**
 * aura插件更新配置
 */
public final class AuraUpdateConfig2 implements IDeeplink, AuraPageCallback, IAuraUpdateConfigProvider,
        CashierExceptionFunction {

    /** 性能监控规则下发url */
    public static String ruleUrl = "";
    /** 性能监控数据上报url */
    public static String reportUrl = "";
    /** 性能监控需要上报的host */
    public static String perfHost = "";
    /** 业务ID */
    public static String businessId = "";
    /**
     * Declared volatile so that a write from one thread is visible to reads on other threads
     * without extra locking.
     */
    public volatile static String currentBundle;
    public static AuraUpdateConfig2 instance;

    /**
     * 获取业务ID
     */
    public static String getBusinessId() {
        // A non-empty cached id is returned at once. Otherwise the id is derived from the package
        // name, and an empty package name is treated as the main package.
        try {
            if (!TextUtils.isEmpty(businessId)) {
                return businessId;
            }

            String packageName = OsUtils.getPackageName();
            if (TextUtils.isEmpty(packageName)) {
                packageName = "com.weltetia.app.mall";
            }
            // Only two packages map to an id ("4" and "159"). Any other package leaves businessId
            // empty, so each later call repeats the lookup. Exceptions are swallowed, and the
            // method then returns whatever businessId holds.
            switch (packageName) {
                case "com.weltetia.app.mall": {
                    businessId = "4";
                    break;
                }
                case "com.jd.waimai": {
                    // 外卖
                    businessId = "159";
                    break;
                }
                default:
                    break;
            }
        } catch (Exception ignore) {
        }

        return businessId;
    }

    /**
     * 获取性能监控上报Host
     */
    public static String getPerfHost() {
        // Computed once and then cached. The main package, the international package and every
        // other package each get their own host, so an unknown package gets the lite host rather
        // than an empty value.
        if (TextUtils.isEmpty(perfHost)) {
            String packageName = OsUtils.getPackageName();
            if (TextUtils.isEmpty(packageName)) {
                packageName = "com.weltetia.app.mall";
            }
            switch (packageName) {
                case "com.weltetia.app.mall": {
                    perfHost = "perf.main.example";
                    break;
                }
                case "com.joybuy.jdi": {
                    perfHost = "perf.intl.example";
                    break;
                }
                default: {
                    perfHost = "perf-lite.main.example";
                    break;
                }
            }

            if (TextUtils.isEmpty(perfHost)) {
                perfHost = "perf.main.example";
            }
        }

        return perfHost;
    }

    /**
     * 获取性能监控规则下发url
     */
    public static String getRuleUrl() {
        // Uses the same package-to-host choice as getPerfHost, applied to the rule-fetch URL and
        // cached in ruleUrl. A value assigned to ruleUrl beforehand is returned unchanged.
        if (TextUtils.isEmpty(ruleUrl)) {
            String packageName = OsUtils.getPackageName();
            if (TextUtils.isEmpty(packageName)) {
                packageName = "com.weltetia.app.mall";
            }
            switch (packageName) {
                case "com.weltetia.app.mall": {
                    ruleUrl = "https://perf.main.example/app_monitor/v3/getRule";
                    break;
                }
                case "com.joybuy.jdi": {
                    ruleUrl = "https://perf.intl.example/app_monitor/v3/getRule";
                    break;
                }
                default: {
                    ruleUrl = "https://perf-lite.main.example/app_monitor/v3/getRule";
                    break;
                }
            }

            if (TextUtils.isEmpty(ruleUrl)) {
                ruleUrl = "https://perf.main.example/app_monitor/v3/getRule";
            }
        }

        return ruleUrl;
    }

    /**
     * 获取性能监控数据上报url
     */
    public static String getReportUrl() {
        // Uses the same package-based selection and caching as getRuleUrl, but for the data-report
        // endpoint stored in reportUrl.
        if (TextUtils.isEmpty(reportUrl)) {
            String packageName = OsUtils.getPackageName();
            if (TextUtils.isEmpty(packageName)) {
                packageName = "com.weltetia.app.mall";
            }
            switch (packageName) {
                case "com.weltetia.app.mall": {
                    reportUrl = "https://perf.main.example/app_monitor/v3/report";
                    break;
                }
                case "com.joybuy.jdi": {
                    reportUrl = "https://perf.intl.example/app_monitor/v3/report";
                    break;
                }
                default: {
                    reportUrl = "https://perf-lite.main.example/app_monitor/v3/report";
                    break;
                }
            }

            if (TextUtils.isEmpty(reportUrl)) {
                reportUrl = "https://perf.main.example/app_monitor/v3/report";
            }
        }

        return reportUrl;
    }

    /**
     * Synchronized lazy creation, so every caller shares the one instance that the update and
     * deep-link callbacks are served from.
     */
    public static synchronized AuraUpdateConfig2 getInstance() {
        if (instance == null) {
            instance = new AuraUpdateConfig2();
        }
        return instance;
    }

    /**
     * Returns false when context is null, when no privacy component is registered, or when the
     * check throws. A thrown exception is logged and reported with its message, and the final
     * result is always written to the debug log.
     */
    public static boolean isAliPayInstalled(Context context) {
        boolean installed = false;
        if (context != null) {
            try {
                IPrivacy privacy = DependInitializer.getPrivacy();
                if (privacy != null) {
                    installed = privacy.isPackageInstalled(context, "com.eg.android.AlipayGphone");
                }
            } catch (Exception e) {
                CashierUtils.logDebug("AliPayUtil", e.getMessage());
                CashierReporter.reportException("InitPaySdkFunction", "TransactionTooLargeException",
                        "AliPayUtil.isAppInstalled()", e.getMessage());
            }
        }
        CashierUtils.logDebug("AliPayUtil", "the ali pay app is installed =  " + installed);
        return installed;
    }

    @Override
    public boolean isCloseUpdate() {

        // Updates are closed exactly when QPngImageUtil.isXTimeEnabled returns true; no config key
        // is read here.
        return QPngImageUtil.isXTimeEnabled();
    }

    @Override
    public boolean isPermitWifiAutoDownload() {
        return true;
    }

    @Override
    public boolean isOpenWifiAutoDownload() {
        // The default is "1", so WiFi auto download stays off unless the config explicitly holds
        // "2". A read failure also yields false.
        try {
            String ret = JDMobileConfig.getInstance().getConfig("AuraMonitor",
                    "AuraUpdate",
                    "wifiAutoDownloadConfig",
                    "1"
            );
            if (Log.D) {
                Log.i("AuraUpdateMobileConfigImpl", "isOpenWifiAutoDownload:" + ret);
            }
            if (!TextUtils.isEmpty(ret) && "2".equals(ret)) {
                return true;
            }
        } catch (Throwable e) {
            if (Log.D) {
                Log.e("AuraUpdateMobileConfigImpl", "isOpenWifiAutoDownload config parse error");
            }
        }
        return false;
    }

    @Override
    public boolean ignoreNetType() {
        // Off by default (the default is "1"). Only a stored "2" turns it on, and an exception
        // returns false.
        try {
            String ret = JDMobileConfig.getInstance().getConfig("AuraMonitor",
                    "AuraUpdate",
                    "ignoreNetType",
                    "1"
            );
            if (Log.D) {
                Log.i("AuraUpdateMobileConfigImpl", "ignoreNetType :" + ret);
            }
            if (!TextUtils.isEmpty(ret) && "2".equals(ret)) {
                return true;
            }
        } catch (Throwable e) {
            if (Log.D) {
                Log.e("AuraUpdateMobileConfigImpl", "initDelayUpdateBundle config parse error");
            }
        }
        return false;
    }

    @Override
    public boolean isDelayInitDownload() {
        // When the SDK reports package flavor 3, delay is forced and the config is not read. For
        // other flavors only "2" enables the delay, and the default "1" or a read failure gives
        // false.
        try {
            if (JdSdk.getInstance().getPkgFlavor() == 3) {
                return true;
            }
            String ret = JDMobileConfig.getInstance().getConfig("AuraMonitor",
                    "AuraUpdate",
                    "isDelayInitDownload",
                    "1"
            );
            if (Log.D) {
                Log.i("AuraUpdateMobileConfigImpl", "isCorrectionInstallState:" + ret);
            }
            if (!TextUtils.isEmpty(ret) && "2".equals(ret)) {
                return true;
            }
        } catch (Throwable e) {
            if (Log.D) {
                Log.e("AuraUpdateMobileConfigImpl", "isCorrectionInstallState config parse error");
            }
        }
        return false;
    }

    @Override
    public boolean isCheckBundleAvailable() {
        // The default is "2", so the check is on unless configured otherwise. Unlike the
        // off-by-default switches, a read failure returns true, so only a readable value other
        // than "2" turns the check off.
        try {
            String ret = JDMobileConfig.getInstance().getConfig("AuraMonitor",
                    "AuraUpdate",
                    "checkBundleAvailableConfig",
                    "2"
            );
            if (Log.D) {
                Log.i("AuraUpdateMobileConfigImpl", "isCheckBundleAvailable:" + ret);
            }
            if (!TextUtils.isEmpty(ret) && "2".equals(ret)) {
                return true;
            }
        } catch (Throwable e) {
            if (Log.D) {
                Log.e("AuraUpdateMobileConfigImpl", "isCheckBundleAvailable config parse error");
            }
            return true;
        }
        return false;
    }

    public static void startJdPayPage(FragmentActivity activity, String simpleName,
                               String cartEnum,String env) {
        // The pay page opens only for a valid activity, with the error-code setting enabled, and
        // with a non-empty payId in the view model state. Any exception is printed and swallowed,
        // so the caller is never interrupted.
        try {
            if(ActivityUtil.isActivityValid(activity)) {
                if (AuraSettings.isErrorCodeEnabled()) {
                    // ViewModelProvider scoped to the activity returns the existing
                    // CashierPayViewModel for that activity if one exists. The ids read below
                    // therefore come from the payment state already stored for this page.
                    CashierPayViewModel cashierViewModel = new ViewModelProvider(activity).get(CashierPayViewModel.class);
                    if(TextUtils.isEmpty(((CashierState) cashierViewModel.getState()).payId)) {
                        return;
                    }
                    PayParam mPayParam = new PayParam();
                    // The cart enum string is converted through PayAppError into the code carried
                    // in the pay parameters. The remaining fields are copied from the view model
                    // state, or taken from the arguments for the page name and environment.
                    mPayParam.payEnumCode = PayAppError.getJDPayEnumCode(cartEnum);
                    mPayParam.pageName = simpleName;
                    mPayParam.payId = ((CashierState) cashierViewModel.getState()).payId;
                    mPayParam.channelCode = ((CashierState) cashierViewModel.getState()).channelCode;
                    mPayParam.env = env;
                    mPayParam.extraParam = ((CashierState) cashierViewModel.getState()).extraParam;
                    cashierViewModel.getNavigator().openJdPay(activity,mPayParam);
                }
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }

    }

    /**
     * Tracks a JD Pay SDK result other than success: the failed-payment click with the page's app
     * id, pay id and error code; the message and status go to the debug log.
     */
    public static void trackPayResult(FragmentActivity activity, String errorMessage, String payStatus, String errorCode) {
        // An invalid activity ends the call before the view model is touched.
        if (!ActivityUtil.isActivityValid(activity)) {
            return;
        }
        // There is no empty-payId check here, unlike startJdPayPage, so the failure is reported
        // with whatever app id and pay id the state holds.
        CashierState state = new ViewModelProvider(activity).get(CashierPayViewModel.class).getState();
        JdCashierHelper.reportPayFailure(activity, state.appId, state.payId, errorCode);
        CashierUtils.logDebug("trackPayResult", payStatus + " " + errorMessage);
    }

    @Override
    public Intent isRedirectToLoadingDexPage(Intent intent) {
        // Returns null for every intent.
        return null;
    }

    @Override
    public Intent getClassNotFoundPage(Intent intent) {
        // Builds an explicit intent to UfoPageNotFound from the application context and ignores
        // the incoming intent. FLAG_ACTIVITY_NO_HISTORY keeps the page out of the back stack once
        // the user leaves it.
        Intent intentClassNotFound = new Intent();
        intentClassNotFound.setClass(JdSdk.getInstance().getApplication(), UfoPageNotFound.class);
        intentClassNotFound.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        return intentClassNotFound;
    }

    @Override
    public boolean isStartUpStage() {
        // Always reports that the app is not in the start-up stage. The try block only guards the
        // debug log.
        try {
            if (Log.D) {
                Log.i("AuraUpdateMobileConfigImpl", "isStartUpStage:" + false);
            }
            return false;
        } catch (Throwable e) {
            if (Log.D) {
                Log.e("AuraUpdateMobileConfigImpl", "isStartUpStage error");
            }
        }
        return false;
    }


    @Override
    public boolean isOpenBiAbTest() {
        // The default is "2", so the switch is on by default. A read failure returns false, unlike
        // isCheckBundleAvailable.
        try {
            String ret = JDMobileConfig.getInstance().getConfig("AuraMonitor",
                    "AuraUpdate",
                    "biAbTest",
                    "2"
            );
            if (Log.D) {
                Log.i("AuraUpdateMobileConfigImpl", "isOpenBiAbTest:" + ret);
            }
            if (!TextUtils.isEmpty(ret) && "2".equals(ret)) {
                return true;
            }
        } catch (Throwable e) {
            if (Log.D) {
                Log.e("AuraUpdateMobileConfigImpl", "isOpenBiAbTest config parse error");
            }
        }
        return false;
    }

    @Override
    public boolean isCorrectionInstallState() {
        // Follows the same rule as isCheckBundleAvailable: on by default, off only for a readable
        // value other than "2", and true when the read throws.
        try {
            String ret = JDMobileConfig.getInstance().getConfig("AuraMonitor",
                    "AuraUpdate",
                    "correctionInstallStateConfig",
                    "2"
            );
            if (Log.D) {
                Log.i("AuraUpdateMobileConfigImpl", "isCorrectionInstallState:" + ret);
            }
            if (!TextUtils.isEmpty(ret) && "2".equals(ret)) {
                return true;
            }
        } catch (Throwable e) {
            if (Log.D) {
                Log.e("AuraUpdateMobileConfigImpl", "isCorrectionInstallState config parse error");
            }
            return true;
        }
        return false;

    }

    @Override
    public boolean initDelayUpdateBundle() {
        try {
            // Off by default (the default is "1"). Only "2" enables the delayed update, and a read
            // failure returns false.
            String ret = JDMobileConfig.getInstance().getConfig("AuraMonitor",
                    "AuraUpdate",
                    "initDelayUpdateBundle",
                    "1"
            );
            if (Log.D) {
                Log.i("AuraUpdateMobileConfigImpl", "initDelayUpdateBundle :" + ret);
            }
            if (!TextUtils.isEmpty(ret) && "2".equals(ret)) {
                return true;
            }
        } catch (Throwable e) {
            if (Log.D) {
                Log.e("AuraUpdateMobileConfigImpl", "initDelayUpdateBundle config parse error");
            }
        }
        return false;
    }

    @Override
    public boolean canActiveClearCache() {
        // Starts as true and is cleared when the value is empty or differs from "2". Because the
        // default is "2" it stays on unless configured otherwise, and an exception leaves it true.
        boolean canActiveClearCache = true;
        try {
            String ret = JDMobileConfig.getInstance().getConfig("AuraMonitor",
                    "AuraUpdate",
                    "canActiveClearCache",
                    "2"
            );

            if (Log.D) {
                Log.i("AuraUpdateMobileConfigImpl", "canActiveClearCache :" + ret);
            }

            if (TextUtils.isEmpty(ret) || !"2".equals(ret)) {
                canActiveClearCache = false;
            }
        } catch (Throwable e) {
            if (Log.D) {
                Log.e("AuraUpdateMobileConfigImpl", "canActiveClearCache config parse error");
            }
        }
        return canActiveClearCache;
    }

    @Override
    public boolean useOptAppUpdateClearCacheStrategy() {
        // Uses the same start-true, clear-unless-"2" rule as canActiveClearCache, so both the
        // default and a read failure give true.
        boolean useOptStrategy = true;
        try {
            String ret = JDMobileConfig.getInstance().getConfig("AuraMonitor",
                    "AuraUpdate",
                    "useOptAppUpdateClearCacheStrategy",
                    "2"
            );

            if (Log.D) {
                Log.i("AuraUpdateMobileConfigImpl", "useOptAppUpdateClearCacheStrategy :" + ret);
            }

            if (TextUtils.isEmpty(ret) || !"2".equals(ret)) {
                useOptStrategy = false;
            }
        } catch (Throwable e) {
            if (Log.D) {
                Log.e("AuraUpdateMobileConfigImpl", "useOptAppUpdateClearCacheStrategy config parse error");
            }
        }
        return useOptStrategy;
    }

    @Override
    public long initDelayUpdateTime() {
        try {
            // The value is parsed as a long, so the default "5000" yields 5000. A non-numeric
            // value such as "5s", or a null, makes parseLong throw; the exception is caught and
            // the method returns 0.
            String ret = JDMobileConfig.getInstance().getConfig("AuraMonitor",
                    "AuraUpdate",
                    "initDelayUpdateBundleTime",
                    "5000"
            );
            if (Log.D) {
                Log.i("AuraUpdateMobileConfigImpl", "initDelayUpdateTime :" + ret);
            }
            return Long.parseLong(ret);
        } catch (Throwable e) {
            if (Log.D) {
                Log.e("AuraUpdateMobileConfigImpl", "initDelayUpdateTime config parse error");
            }
        }
        return 0;
    }

    @Override
    public boolean isActivityCorrectionInstallState() {
        try {
            // On by default (the default is "2"). A readable value other than "2" turns it off,
            // and a read exception returns true.
            String ret = JDMobileConfig.getInstance().getConfig("AuraMonitor",
                    "AuraUpdate",
                    "activityInstallStateConfig",
                    "2"
            );
            if (Log.D) {
                Log.i("AuraUpdateMobileConfigImpl", "isCorrectionInstallState:" + ret);
            }
            if (!TextUtils.isEmpty(ret) && "2".equals(ret)) {
                return true;
            }
        } catch (Throwable e) {
            if (Log.D) {
                Log.e("AuraUpdateMobileConfigImpl", "isCorrectionInstallState config parse error");
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean isSwitchOpen(String switchKey) {
        // Delegates entirely to the shared DeepLinkSwitch instance, so switch state lives there
        // and not in this class.
        return DeepLinkSwitch.getInstance().isSwitchOpen(switchKey);
    }

    /**
     * 线程优化开关 默认打开
     */
    @Override
    public boolean isThreadOptOpen() {
        // Starts as true and is cleared unless the value is exactly "2". The default "2" and a
        // read failure both leave thread optimization on.
        boolean isThreadOptOpen = true;
        try {
            String isThreadOpt = JDMobileConfig.getInstance().getConfig("AuraMonitor",
                    "AuraUpdate",
                    "threadOpt",
                    "2"
            );
            if (Log.D) {
                Log.i("AuraUpdateMobileConfigImpl", "thread opt:" + isThreadOpt);
            }

            if (TextUtils.isEmpty(isThreadOpt) || !"2".equals(isThreadOpt)) {
                isThreadOptOpen = false;
            }

        } catch (Throwable e) {
            if (Log.D) {
                Log.e("AuraUpdateMobileConfigImpl", "thread opt config parse error");
            }
        }
        return isThreadOptOpen;
    }

    /**
     * 内存泄漏优化开关 默认打开
     */
    @Override
    public boolean isMemLeakOptOpen() {
        // Uses the same on-by-default rule as isThreadOptOpen, for the memory-leak switch.
        boolean isMemOptOpen = true;
        try {
            String isMemOpt = JDMobileConfig.getInstance().getConfig("AuraMonitor",
                    "AuraUpdate",
                    "memLeakOpt",
                    "2"
            );
            if (Log.D) {
                Log.i("AuraUpdateMobileConfigImpl", "memLeak opt :" + isMemOpt);
            }

            if (TextUtils.isEmpty(isMemOpt) || !"2".equals(isMemOpt)) {
                isMemOptOpen = false;
            }

        } catch (Throwable e) {
            if (Log.D) {
                Log.e("AuraUpdateMobileConfigImpl", "memLeak opt config parse error");
            }
        }
        return isMemOptOpen;
    }

    /**
     * removeDataVersionByStartUp开关 默认关闭
     */
    @Override
    public boolean removeDataVersionByStartUp() {
        // Starts as false and becomes true only for a stored "2". The default "1" and any
        // exception keep it off.
        boolean isEnable = false;
        try {
            String isRemove = JDMobileConfig.getInstance().getConfig("AuraMonitor",
                    "AuraUpdate",
                    "removeDataVersionByStartUp",
                    "1"
            );
            if (Log.D) {
                Log.i("AuraUpdateMobileConfigImpl", "removeDataVersion :" + isRemove);
            }

            if (!TextUtils.isEmpty(isRemove) && "2".equals(isRemove)) {
                isEnable = true;
            }

        } catch (Throwable e) {
            if (Log.D) {
                Log.e("AuraUpdateMobileConfigImpl", "removeDataVersion config parse error");
            }
        }
        return isEnable;
    }

    @Override
    public String getProvidedBundleNotFoundPageName() {
        // Reports the fully qualified class name, not an intent, so the receiver resolves the page
        // from that name.
        return ProvidedBundleNotFoundActivity.class.getName();
    }

    @Override
    public boolean providedBundleNotDownloadIfPrepared() {
        // The initial true is overwritten on every successful read, so the result is true only for
        // "2", which is also the default. A read exception skips the overwrite and returns true.
        boolean isEnable = true;
        try {
            String isRemove = JDMobileConfig.getInstance().getConfig("AuraMonitor",
                    "AuraUpdate",
                    "providedBundleNotDownloadIfPrepared",
                    "2"
            );
            if (Log.D) {
                Log.i("AuraUpdateMobileConfigImpl", "providedBundleNotDownloadIfPrepared :" + isRemove);
            }

            if (!TextUtils.isEmpty(isRemove) && "2".equals(isRemove)) {
                isEnable = true;
            } else {
                isEnable = false;
            }

        } catch (Throwable e) {
            if (Log.D) {
                Log.e("AuraUpdateMobileConfigImpl", "providedBundleNotDownloadIfPrepared config parse error");
            }
        }
        return isEnable;
    }

    @Override
    public String getScheme() {
        return "jd";
    }

}
