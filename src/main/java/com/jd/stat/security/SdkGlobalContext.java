/*
 * Holds process-wide SDK state in static fields: the application context, host-supplied helper
 * interfaces, device and user identifiers, and callback hooks that gate collection and requests.
 * init stores the context, applyBaseData copies identifiers and helpers from a TrackBaseData in
 * one step, and single setters replace one value each; the getters read values back, mostly
 * turning null into an empty string. Some getters ask a helper on every call, such as getPin and
 * getWsKey through the WSKeyHelper. The gate checks isCollectAllowed, isAllowed and
 * isRiskCheckPassed answer false when no hook is installed or the hook throws.
 */
package com.jd.stat.security;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.jd.stat.IMobileConfig;
import com.jd.stat.common.AppInfoUtils2;
import com.jd.stat.common.utils.Logger2;
import com.jd.stat.http.JMAHttpHelper;
import com.jd.stat.network.NetworkParamsBridge;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

/***********************************************************
 * 功能 : 保存JD SDK全局共用的上下文
 * 详细 : 几个UUID来源于：TrackBaseData
 ********************************************************/
public class SdkGlobalContext {

    private static String deviceCode;
    private static String unionId;
    private static String subunionId;
    private static String partner;
    private static String pin;
    private static int pkgFlavor;//包渠道

    /**
     * Set by the first successful init and not replaced afterwards; ActivityMonitor reports
     * through it.
     */
    public static Context context; // 全局上下文
    public static Application application; // 全局上下文
    private static IJDReport reporter; // 上报JD数据的接口
    private static IJDDortaNor riskHandler; // 风险处理接口
    private static IJDRouter router; // JD路由器的接口
    private static IMobileConfig mobileConfig; // 移动配置接口
    private static ICcManager ccManager; // cc_filter配置接口
    private static String installationId; // installationId
    private static PrivacyHelper privacyHelper;  // 隐私助手类
    private static String oaid = "";
    private static String extId = ""; // 外部Id
    private static String aid;
    private static String extraId;
    private static String eid; // eid
    /**
     * Snapshot of isPrivacyOpen taken in applyBaseData; it is not refreshed when the privacy
     * helper's answer changes later.
     */
    public static boolean sensitiveOpen;//隐私是否打开
    public static boolean closeSensitive;//是否关闭所有敏感信息获取
    private static WSKeyHelper wsKeyHelper; // ws_key信息的helper类
    /**
     * Three-way switch read by isBetaCcfEnabled: zero follows debug mode, a negative value
     * disables it and a positive value enables it.
     */
    private static int useBetaCcf; // 是否使用beta cc filter
    private static JMAHttpHelper httpHelper;
    /**
     * Starts empty; applyBaseData may replace it with null, which isForbidden treats as nothing
     * forbidden.
     */
    private static Set<String> forbidList = new HashSet<String>(); // 禁用的方法列表
    private static Callable<String> deviceCodeGetter; // 取特征值
    private static boolean debugMode = false; // 是否处理DebugMode

    private static InfoCollectHelper infoCollectHelper;// 限制收集列表
    private static DowngradeHelper downgradeHelper;// 降级逻辑
    public static boolean useBaseInfoAndroidId = false;
    public static boolean infoTest = false;

    /**
     * Host-installed hooks; each gate method returns false while its hook is null.
     */
    private static Callable<Boolean> collectCheck = null;
    private static Callable<Boolean> riskCheck = null;
    private static Callable<Boolean> allowCheck = null;

    public static int getPkgFlavor() {
        return pkgFlavor;
    }

    public static String getAid() {
        return aid != null ? aid : "";
    }

    public static String getExtraId() {
        return extraId != null ? extraId : "";
    }

    public static ICcManager getCcManager() {
        return ccManager;
    }

    public static Context getContext() {
        return context;
    }

    public static String getConfig(String main, String sub, String default_) {
        // The JDJMA namespace is always used; without a mobile config the default comes back
        // unchanged and nothing is logged.
        if (mobileConfig == null) {
            return default_;
        }

        Logger2.debug("JDMob.Security.SDKGlobalContext", "getMobileConfig " + main + " " + sub + " " + default_);
        String config = mobileConfig.getConfig("JDJMA", main, sub, default_);
        Logger2.debug("JDMob.Security.SDKGlobalContext", "getMobileConfig ret:" + config);
        return config;
    }

    public static void setExtraId(String extraId) {
        SdkGlobalContext.extraId = extraId;
    }

    public static void setDeviceCode(String uniqueId) {
        Logger2.error("try update extUniqueId = " + uniqueId);
        // Null or empty ids are ignored, so an existing device code is kept.
        if (!TextUtils.isEmpty(uniqueId))
            deviceCode = uniqueId;
    }

    public static void setExtId(String eie) {
        extId = eie;
    }

    public static void setRiskCheck(Callable<Boolean> riskCheck) {
        SdkGlobalContext.riskCheck = riskCheck;
    }

    public static void setCollectCheck(Callable<Boolean> collectCheck) {
        SdkGlobalContext.collectCheck = collectCheck;
    }


    public static void init(Context ctx) {
        if (ctx == null)
            return;

        // 初始化全局上下文
        if (context == null) {
            // Only the first call with a usable context sets context; later calls cannot replace
            // it. A non-Application context is swapped for its application context, and
            // application stays null if that is not an Application either.
            if (ctx instanceof Application) {
                application = (Application) ctx;
                context = ctx;
            } else {
                context = ctx.getApplicationContext();

                if (context instanceof Application) {
                    application = (Application) context;
                }
            }
        }
        // Runs apart from the check above, so the network bridge gets a context even when context
        // was already set.
        if (NetworkParamsBridge.context == null)
            NetworkParamsBridge.context = ctx.getApplicationContext();
    }

    /**
     * 设置移动配置接口
     */
    public static void setMobileConfig(IMobileConfig conf) {
        mobileConfig = conf;
    }


    public static void setCcManager(ICcManager ccMger) {
        ccManager = ccMger;
    }

    /**
     * 设置上报的接口
     */
    public static void setReporter(IJDReport report) {
        reporter = report;
    }

    /**
     * 设置风险处理服务类
     */
    public static void setRiskHandler(IJDDortaNor handler) {
        riskHandler = handler;
    }

    /**
     * 设置路由器服务
     */
    public static void setRouter(IJDRouter router) {
        SdkGlobalContext.router = router;
    }


    public static void setInfoCollectHelper(InfoCollectHelper helper) {
        infoCollectHelper = helper;
    }

    /**
     * 应用基础数据
     */
    public static void applyBaseData(TrackBaseData td) {
        // Null base data changes nothing. Otherwise each field below takes whatever the getter
        // returns, null included, so a partly filled TrackBaseData clears values set earlier.
        if (td != null) {
            deviceCode = td.getDeviceCode();
            unionId = td.getUnionId();
            subunionId = td.getSubunionId();
            partner = td.getPartner();
            installationId = td.getInstalltionid();
            oaid = td.getOaid();
            pin = td.getPin();
            privacyHelper = td.getPrivacyHelper();
            aid = td.getAid();
            infoTest = td.isGetInfoTest();
            downgradeHelper = td.getDowngradeHelper();

            // 指定WsKeyHelper
            setWsKeyHelper(td.getWsKeyHelper());

            setInfoCollectHelper(td.getInfoCollectHelper());

            httpHelper = td.getHttpHelper();

            deviceCodeGetter = td.getDeviceCodeGetter();

            forbidList = td.getForbidList();
            useBaseInfoAndroidId = td.isUseBaseInfoAndroidId();

            useBetaCcf = td.getUseBetaCcf();
            pkgFlavor = td.getPkgFlavor();

            closeSensitive = td.isCloseSensitive();
            // Must follow the privacyHelper assignment above, since isPrivacyOpen reads that
            // helper.
            sensitiveOpen = isPrivacyOpen();
        }
    }

    public static void setWsKeyHelper(WSKeyHelper wsKeyHelper) {
        SdkGlobalContext.wsKeyHelper = wsKeyHelper;
    }

    public static void setAllowCheck(Callable<Boolean> allowCheck) {
        SdkGlobalContext.allowCheck = allowCheck;
    }

    public static void setDebugMode(boolean debugMode) {
        SdkGlobalContext.debugMode = debugMode;
    }

    /**
     * 是否禁用了这个接口
     */
    public static boolean isForbidden(String taskId) {
        // Remote config is checked first; the local forbid list is a second, independent source.
        if (SecurityConfig.getInstance().isForbidden(taskId)) {
            return true;
        }
        if (forbidList == null)
            return false;
        return forbidList.contains(taskId);
    }

    /**
     * 是否可以收集此方法
     *
     * @param task 任务名
     * @param type 类型
     * @return 能否收集
     */
    public static boolean canCollect2(String task, String type) {
        try {
            // Task names are mapped through CollectTaskMapper before the helper decides; without a
            // helper, or when the check throws an Exception, collection is refused.
            if (getInfoCollectHelper() != null) {
                return getInfoCollectHelper().canCollect(com.jd.stat.CollectTaskMapper.map(task), type);
            }

        } catch (Exception e) {
            Logger2.error("JDMob.Security.SDKGlobalContext", e.getMessage());
        }
        return false;
    }

    public static boolean isBetaCcfEnabled() {
        // For example a value of -1 gives false, 2 gives true and 0 gives whatever setDebugMode
        // last set.
        if (useBetaCcf == 0)
            return isDebugMode();
        return useBetaCcf < 0 ? false : true;
    }

    public static boolean hasMobileConfig() {
        return mobileConfig != null;
    }

    public static String getEid() {
        // Cached after the first non-empty fetch; an empty result from the helper is fetched again
        // on the next call.
        if (!TextUtils.isEmpty(eid))
            return eid;
        if (wsKeyHelper == null)
            return "";
        eid = wsKeyHelper.getEid();
        return eid;
    }


    public static String getInstallationId() {
        return installationId != null ? installationId : "";
    }

    public static String getExtUniqueId() {
        // An installed getter wins on each call: an empty result returns "" with no fallback, and
        // only a thrown exception falls back to the stored device code.
        if (deviceCodeGetter != null) {
            try {
                String ret = deviceCodeGetter.call();
                Logger2.debug("JDMob.Security.SDKGlobalContext", "extUniqueIdCallable result ", ret);
                return !TextUtils.isEmpty(ret) ? ret : "";
            } catch (Throwable e) {
                Logger2.error("JDMob.Security.SDKGlobalContext", e);
            }
        } else {
            Logger2.debug("JDMob.Security.SDKGlobalContext", "extUniqueIdCallable is null. use extUniqueId:", deviceCode);
        }
        return deviceCode != null ? deviceCode : "";
    }

    public static JMAHttpHelper getHttpHelper() {
        return httpHelper;
    }

    public static InfoCollectHelper getInfoCollectHelper() {
        return infoCollectHelper;
    }

    public static IJDReport getReporter() {
        return reporter;
    }

    public static IJDRouter getRouter() {
        return router;
    }

    public static String getOaid() {
        return TextUtils.isEmpty(oaid) ? "" : oaid;
    }

    public static String getPartner() {
        return partner != null ? partner : "";
    }

    public static String getPin() {
        // The helper's pin overwrites the stored one on each call; the stored pin is used as is
        // only while no helper is set.
        if (wsKeyHelper != null) {
            pin = wsKeyHelper.getPin();
        }
        return TextUtils.isEmpty(pin) ? "" : pin;
    }


    public static PrivacyHelper getPrivacyHelper() {
        return privacyHelper;
    }

    public static String getExtId() {
        return extId != null ? extId : "";
    }

    public static String getSubunionId() {
        return subunionId != null ? subunionId : "";
    }

    public static String getUnionId() {
        return unionId != null ? unionId : "";
    }

    public static String getWsKey() {
        if (wsKeyHelper == null)
            return "";
        String wsKey = wsKeyHelper.getWsKey();
        return TextUtils.isEmpty(wsKey) ? "" : wsKey;
    }

    /**
     * 是否可采集
     */
    public static boolean isCollectAllowed() {

        // When SecurityConfig delegates the decision, AppInfoUtils2 answers and the local hook is
        // not consulted.
        if (SecurityConfig.getInstance().isCollectCheckDelegated()) {
            return AppInfoUtils2.isCollectAllowed();
        }
        if (collectCheck == null)
            return false;
        try {
            return collectCheck.call();
        } catch (Exception e) {
            Logger2.debug("JDMob.Security.SDKGlobalContext", e);
        }
        return false;
    }


    /**
     * 是否允许请求
     */
    public static boolean isAllowed() {

        // With no hook, or a hook that throws, requests are not allowed.
        if (allowCheck == null)
            return false;
        try {
            return allowCheck.call();
        } catch (Throwable e) {
            Logger2.error("JDMob.Security.SDKGlobalContext", e);
        }
        return false;
    }


    /** True once the host has installed a risk check (setRiskCheck). */
    public static boolean hasRiskCheck() {
        return riskCheck != null;
    }

    /**
     * 是否通过RiskCheck
     */
    public static boolean isRiskCheckPassed() {
        // Exceptions from the hook are swallowed without logging and count as not passed.
        if (riskCheck == null)
            return false;
        try {
            return riskCheck.call();
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * 是否为调试模式
     */
    public static boolean isDebugMode() {
        return debugMode;
    }

    /**
     * 是否需要降级
     */
    public static boolean isNeedDowngrade() {

        // Without a helper no downgrade is done; with one, each call asks it again and logs the
        // answer.
        if (downgradeHelper == null) {
            return false;
        } else {
            boolean ret = downgradeHelper.isNeedDowngrade();
            Logger2.info("JDMob.Security.SDKGlobalContext", "isNeedDowngrade return " + ret);
            return ret;
        }

    }

    /**
     * 隐私开关是否打开
     */
    public static boolean isPrivacyOpen() {
        try {
            // Without a helper, or when isOpen throws an Exception, privacy counts as not open.
            if (getPrivacyHelper() != null) {
                return getPrivacyHelper().isOpen();
            }
        } catch (Exception e) {
            Logger2.error("JDMob.Security.SDKGlobalContext", e.getMessage());
        }
        return false;
    }
}
