/*
 * Builds one shared InitInformation holding the host app's identity, device and user fields,
 * registers a set of proxy callbacks with JDReportInterface, and forwards performance and
 * business-monitor records to that library. Data leaves by two paths: reportData sends plain
 * string maps (one or a batch) through sendData behind a config-switch gate, and reportCustomData
 * sends a BizMonitorParam (bizId, eventName, page) plus an extra map. Both paths write the current
 * user mode into the outgoing map. The context is captured once in mContext and should be set
 * before getInitCommonInfo first runs, because appId is chosen from the package name only on that
 * first build. The many report* helpers fill fixed bizId and eventName values, delegate to
 * reportCustomData and swallow any Throwable.
 */
package com.weltetia.app.mall.performance;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.core.text.b_2;

import com.jd.framework.json.JDJSON;
import com.jd.framework.json.JDJSONObject;
import com.jd.sdk.language.MultiLanguageManager;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.app.mall.home.launchtime.LTManager;
import com.weltetia.common.login.LoginUserBase;
import com.weltetia.common.messagecenter.StationMessageUtils;
import com.weltetia.common.messagecenter.model.FirstEnterMessageCenterModel;
import com.weltetia.common.messagecenter.model.FreshRedPointModel;
import com.weltetia.common.messagecenter.model.LiveNotificationCreateModel;
import com.weltetia.common.messagecenter.model.LiveNotificationUploadModel;
import com.weltetia.common.messagecenter.model.PushInfoModel;
import com.weltetia.common.messagepop.TaroConfig;
import com.weltetia.common.unification.router.builder.RouterEntry;
import com.weltetia.common.utils.StatisticsReportUtil;
import com.weltetia.common.utils.inter.JDOverseasUtil;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.network.toolbox.ExceptionReporter;
import com.weltetia.jdsdk.utils.PackageInfoUtil;
import com.weltetia.sdk.baseinfo.BaseInfo;
import com.weltetia.sdk.bmode.util.JDBModeUtils;
import com.weltetia.sdk.jdhttpdns.JDHttpDnsToolkit;
import com.weltetia.sdk.jdhttpdns.pojo.IpModel;

import config.ConfigSwitch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import performance.jd.jdreportperformance.JDReportInterface;
import performance.jd.jdreportperformance.bizmonitor.BizMonitorParam;
import performance.jd.jdreportperformance.entity.StategyEntity;
import performance.jd.jdreportperformance.minterface.InitInformation;
import performance.jd.jdreportperformance.proxycallback.IAccountCallback;
import performance.jd.jdreportperformance.proxycallback.IDraBridgeLogger;
import performance.jd.jdreportperformance.proxycallback.IExceptionReport;
import performance.jd.jdreportperformance.proxycallback.IExtInfoProxy;
import performance.jd.jdreportperformance.proxycallback.ILanguageEnvProxy;
import performance.jd.jdreportperformance.proxycallback.IPerMobileConfig;
import performance.jd.jdreportperformance.proxycallback.IProcessSwitchCallback;
import performance.jd.jdreportperformance.proxycallback.IReportSwitchCallback;

/**
 * 性能监控数据上报入口
 */
public class PerformanceReporter {

    /**
     * Written once by setApplicationContext and read only while getInitCommonInfo first builds the
     * shared info. If it is still null at that moment, appId falls back to DRA_JDMALL and stays
     * that way for the process.
     */
    static Context mContext;
    /**
     * Read once when the class loads, with "" as the default, and handed to
     * JDReportInterface.initXlog on the first build of the shared info. Later config changes are
     * not picked up because the field is never re-read.
     */
    static String xlogBidList = JDMobileConfig.getInstance().getConfig("performanceReporter", "extinfo", "bidList", "");

    /**
     * 是否去除dark_deviceId字段
     */
    static boolean is_disallow_darkId = ConfigSwitch.isSwitchOn("performanceReporter", "extinfo", "darkId", "", "0");

    /**
     * These values become InitInformation.appId, selected by host package name in
     * getInitCommonInfo. DRA_JDMALL is the result for any package that does not match and for a
     * null context.
     */
    public static final String DRA_JDMALL = "4";         /** 主站*/
    public static final String DRA_TEJIA = "9";           /** 特价*/
    public static final String DRA_TA = "183";
    public static final String DRA_JKC = "167";
    public static final String DRA_JOYAI = "162";
    public static final String DRA_TAKEOUT = "159";           /** 外卖 */

    public static final String DRA_DAOJIA = "482";        /** 到家*/



    /**
     * Built lazily and shared by every report call. Identity fields are fixed after the first
     * build, while guid, pin and userModel are rewritten on each getInitCommonInfo call.
     */
    private static InitInformation initCommonInfo;

    public static final boolean useXTime = false;


    /**
     * Synchronized so that concurrent first callers build the object once and per-call refreshes
     * do not interleave. Every caller receives the same instance, so the refreshed user fields are
     * visible to earlier holders as well.
     */
    public static synchronized InitInformation getInitCommonInfo() {
        if (initCommonInfo == null) {
            initCommonInfo = new InitInformation();
            // 根据宿主包名选择上报的appId
            if (mContext != null && TextUtils.equals("com.jd.waimai", mContext.getPackageName())) {
                initCommonInfo.appId = DRA_TAKEOUT;
            } else if (mContext != null && TextUtils.equals("com.weltetia.joyai.app", mContext.getPackageName())) {
                initCommonInfo.appId = DRA_JOYAI;
            } else if (mContext != null && TextUtils.equals("com.weltetia.app.jkcmall", mContext.getPackageName())) {
                initCommonInfo.appId = DRA_JKC;
            } else if (mContext != null && TextUtils.equals("com.suhulei.ta", mContext.getPackageName())) {
                initCommonInfo.appId = DRA_TA;
            } else if (mContext != null && TextUtils.equals("com.weltetia.pdj", mContext.getPackageName())) {
                initCommonInfo.appId = DRA_DAOJIA;
            } else if (mContext != null && TextUtils.equals("com.jd.jdlite", mContext.getPackageName())) {
                initCommonInfo.appId = DRA_TEJIA;
            } else {
                // Reached both for unmatched package names and when mContext is null.
                initCommonInfo.appId = DRA_JDMALL;
            }
            // Concatenating with "" turns the int version code into a string, for example 1234
            // becomes "1234".
            initCommonInfo.build = PackageInfoUtil.getVersionCode() + "";
            initCommonInfo.appVersion = PackageInfoUtil.getVersionName();
            initCommonInfo.harmonyVersion = PackageInfoUtil.getHarmonyVersionName();
            initCommonInfo.cpuModel = PackageInfoUtil.getCpuModel();
            int pkgType = JdSdk.getInstance().getPkgType();
            initCommonInfo.pkgType = pkgType;
            // pkgType 0 or 1 gives env "1". Any other value, for example 2, gives "2".
            initCommonInfo.env = (pkgType == 0 || pkgType == 1) ? "1" : "2";
            // Lets the library resolve a host to an IP through the HTTP DNS toolkit. It returns
            // null for an empty host, for a missing toolkit instance or when no IpModel is found,
            // and otherwise returns the model's master address.
            initCommonInfo.controller = new InitInformation.IPerformanceController() {
                @Override
                public String queryIpByHost(String host) {
                    if (TextUtils.isEmpty(host) || JDHttpDnsToolkit.getInstance() == null) {
                        return null;
                    }
                    IpModel ipModel = JDHttpDnsToolkit.getInstance().getIpModelByHost(host);
                    return ipModel != null ? ipModel.master : null;
                }
            };
            // Level 2 in debug builds and 0 otherwise.
            initCommonInfo.logLevel = JdSdk.getInstance().getBuildConfigDebug() ? 2 : 0;
            // Filled only when the freshly constructed object left these fields empty.
            if (TextUtils.isEmpty(initCommonInfo.deviceManufacture)) {
                initCommonInfo.deviceManufacture = BaseInfo.getDeviceManufacture();
            }
            if (TextUtils.isEmpty(initCommonInfo.screenInfo)) {
                initCommonInfo.screenInfo = BaseInfo.getDisplayMetrics();
            }
            // Because this runs inside the null check, the proxies are registered even when a
            // report call builds the info before init. Running again from init re-registers the
            // same static instances.
            initPerfProxy();
            // Runs once per process because it sits inside the first-build branch.
            JDReportInterface.initXlog(xlogBidList);
        }
        // Refreshed on every call so that a login, logout or mode change reaches the next report.
        initCommonInfo.guid = StatisticsReportUtil.readDeviceUUID();
        initCommonInfo.pin = LoginUserBase.getUserPin();
        // A mode string that is not numeric makes parseInt throw. The exception is printed, and
        // userModel keeps its previous value, or its initial value on the first build.
        try {
            initCommonInfo.userModel = Integer.parseInt(JDBModeUtils.getCurrentMode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return initCommonInfo;
    }

    /**
     * 初始化监控上报
     *
     * @param application 传入参数application
     */
    public static void init(Application application) {
        // The order matters. The context is stored first so that getInitCommonInfo, called below,
        // can pick appId from the package name. The proxies are registered before the library is
        // initialised.
        setApplicationContext(application);
        initPerfProxy();
        // If a report call already built the shared info while mContext was null, the cached
        // fallback appId is used here.
        JDReportInterface.init(application, getInitCommonInfo());
    }


    /**
     * 使用JdSdk的Application初始化
     */
    public static void init() {
        // Any exception from obtaining the application or from init is swallowed, so startup
        // continues without monitoring.
        try {
            init(JdSdk.getInstance().getApplication());
        } catch (Exception e) {

        }
    }


    /**
     * Behaves exactly like reportData, including its gate and the userModel stamping.
     */
    public static void reportPlayerData(HashMap<String, String> paramsMaps) {
        reportData(paramsMaps);
    }


    public static void reportData(HashMap<String, String> paramsMaps) {
        // isClose always returns false, so this gate depends only on the config switch. It is the
        // same condition that reportSwitchCallback gives the library. When the gate closes,
        // nothing is sent and the map is not touched.
        if (isClose() || ConfigSwitch.isSwitchOn("performanceReporter", "performanceReporter", "key", "1", "0")) {
            return;
        }
        try {
            // Mutates the caller's map and overwrites any existing userModel key. A null map is
            // still passed to sendData.
            if(paramsMaps!=null){
                paramsMaps.put("userModel", JDBModeUtils.getCurrentMode());
            }
            JDReportInterface.sendData(JdSdk.getInstance().getApplicationContext(), getInitCommonInfo(), paramsMaps);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * RN侧组件可以使用这个方法上报
     */
    public static void reportChannelData(ChannelPerformanceInfo channelData) {
        // A report needs a non-null object with a non-empty moduleName and a non-empty rtype.
        // Otherwise it is dropped silently.
        if ( channelData == null || TextUtils.isEmpty(channelData.moduleName) || TextUtils.isEmpty(channelData.rtype)) {
            return;
        }
        // When this switch is on, channel reports are dropped.
        boolean reportForRN = ConfigSwitch.isSwitchOn("performanceReporter", "performanceReportForRN", "key", "0", "0");
        if(reportForRN){
            return;
        }

        // This fixed pair selects the strategy below. It is also written into the outgoing map
        // after transform2HashMap, so it overwrites any typeId or chId that the map already held.
        String typeId = "10";
        String chId = "3";

        StategyEntity stategyEntity = getStategyEntitiy(JdSdk.getInstance().getApplicationContext(), typeId, chId);
        // The strategy must exist and its ret must be exactly "1", the same rule that
        // getIsNeedReport applies.
        if (stategyEntity == null || !"1".equals(stategyEntity.ret)) {
            return;
        }

        // Each module is enabled on its own through the strategy's param JSON. See
        // getModuleSwitch.
        if(!getModuleSwitch(stategyEntity, channelData.moduleName)){
            return;
        }

        HashMap<String,String> map = channelData.transform2HashMap();
        map.put("typeId", typeId);
        map.put("chId", chId);
        // Sent through reportData, so the global gate applies and userModel is added.
        reportData(map);
    }

    /**
     * 获取首页加载完毕时间戳
     */
    public static long getHomeFinish() {
        // Returns the value LTManager holds and adds nothing to it.
        return LTManager.getInstance().getHomeAppearTime();
    }


    /**
     * 保存当前application的上下文
     */
    public static void setApplicationContext(Context context) {
        try {
            // Only the first non-null context is kept, and later calls are ignored. Storing the
            // application context instead of the passed one keeps a static field from holding on
            // to an Activity. An exception leaves mContext unchanged.
            if (context != null && mContext == null) {
                mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            }
        } catch (Exception e) {
        }

    }

    /**
     * Gives the library the current user pin each time it asks.
     */
    static IAccountCallback accountCallback = new IAccountCallback() {
        @Override
        public String getAccountId() {
            return LoginUserBase.getUserPin();
        }
    };

    /**
     * Uses the same condition as the reportData gates, so reports made by the library itself and
     * direct calls from this class switch off together.
     */
    static IReportSwitchCallback reportSwitchCallback = new IReportSwitchCallback() {
        @Override
        public boolean isCloseReporting() {
            return PerformanceReporter.isClose() || ConfigSwitch.isSwitchOn("performanceReporter", "performanceReporter", "key", "1", "0");
        }
    };

    /**
     * Passes the library the result of the mainprocess switch under ruleoption.
     */
    static IProcessSwitchCallback processSwitchCallback = new IProcessSwitchCallback() {
        @Override
        public boolean isOpenMainProcess() {
            return ConfigSwitch.isSwitchOn("performanceReporter", "ruleoption", "mainprocess", "1", "1");
        }
    };

    static ILanguageEnvProxy languageEnvProxy = new ILanguageEnvProxy() {
        @Override
        public String getLanguage() {
            // Returns "" when the language lookup throws at any step, for example when there is no
            // current language.
            String lan = "";
            try {
                lan = MultiLanguageManager.getInstance().getCurrentLanguage().getAlias();
            } catch (Exception e) {

            }
            return lan;
        }

        @Override
        public String getSiteId() {
            // The overseas area value is converted with String.valueOf.
            return String.valueOf(JDOverseasUtil.getCurrentOverseasArea());
        }
    };

    static IExtInfoProxy extInfoProxy = new IExtInfoProxy() {

        @Override
        public String getDarkDeviceId() {
            // Both branches yield "", so the library always receives an empty dark device id
            // whatever the appId.
            return DRA_JDMALL.equals(DRA_JDMALL) ? "" : "";
        }

        @Override
        public String getUserModel() {
            // Supplies the same mode string that the report methods write into their maps as
            // userModel.
            return JDBModeUtils.getCurrentMode();
        }

        @Override
        public String getUUID() {
            return StatisticsReportUtil.readDeviceUUID();
        }

    };

    /**
     * Both overloads have empty bodies, so all log output from the library through this logger is
     * dropped.
     */
    static IDraBridgeLogger iDraBridgeLogger = new IDraBridgeLogger() {
        @Override
        public void d(int level, String tag, String msg) {
        }

        @Override
        public void d(int level, String tag, String msg, Throwable e) {

        }

    };

    /**
     * Passes the library's config lookups straight to JDMobileConfig with the same module, type,
     * key and default.
     */
    static IPerMobileConfig iPerMobileConfig = new IPerMobileConfig() {
        @Override
        public String getConfig(String moudle_name, String type_name, String key_name, String default_value) {
            return JDMobileConfig.getInstance().getConfig(moudle_name, type_name, key_name, default_value);
        }
    };

    static IExceptionReport iExceptionReport = new IExceptionReport() {
        @Override
        public void reportException(String exceptionId, String exceptionMsg) {
            // The exception is forwarded to ExceptionReporter only when this check returns true.
            // Otherwise it is dropped.
            boolean canReportDraEx = b_2.a("performanceReporter", "extinfo", "dra_rep_excep", "0", "1");
            if (canReportDraEx) {
                ExceptionReporter.reportDraFail(exceptionId, exceptionMsg);
            }
        }

    };

    /**
     * 初始化上报代理
     */
    private static void initPerfProxy() {
        // Registers all eight static proxies. Calling this more than once re-registers the same
        // objects.
        JDReportInterface.setAccountCallback(accountCallback);
        JDReportInterface.setReportSwitchCallback(reportSwitchCallback);
        JDReportInterface.setMainProcessSwitchCallback(processSwitchCallback);
        JDReportInterface.setLanguage(languageEnvProxy);
        JDReportInterface.setExtInfoProxy(extInfoProxy);
        JDReportInterface.setMobileConfig(iPerMobileConfig);
        JDReportInterface.setLoggerX(iDraBridgeLogger);
        JDReportInterface.setExceptionReport(iExceptionReport);
    }

    /**
     * Always returns false, so every "isClose() || switch" test in this class reduces to the
     * switch alone.
     */
    public static boolean isClose(){
        return false;
    }

    /**
     * 判定上报开关是否开启
     */
    public static boolean getIsNeedReport(Context context, String typeId, String channelId) {
        // Returns true only when a strategy exists and its ret is "1". For example, a ret of "0"
        // or null gives false.
        StategyEntity stategyEntity = getStategyEntitiy(context, typeId, channelId);
        if (stategyEntity == null || !"1".equals(stategyEntity.ret)) {
            return false;
        }
        return true;
    }

    /**
     * Expects param to be JSON keyed by module, such as {"m1":{"switch":"1"}}. With that JSON,
     * "m1" gives true. A missing module, a missing switch (which defaults to "0") or any other
     * value gives false, and so does an empty moduleId.
     */
    public static boolean getModuleSwitch(StategyEntity stategyEntity, String moduleId) {
        if (stategyEntity == null || TextUtils.isEmpty(moduleId)) {
            return false;
        }
        JDJSONObject jsonObject = JDJSON.parseObject(stategyEntity.param);
        if (jsonObject != null) {
            JDJSONObject module = jsonObject.getJSONObject(moduleId);
            if (module != null) {
                return "1".equals(module.optString("switch", "0"));
            }

        }
        return false;
    }


    /**
     * 获取上报策略
     */
    public static StategyEntity getStategyEntitiy(Context context, String typeId, String channelId) {
        // Passes the arguments straight to JDReportInterface.getEntity.
        return JDReportInterface.getEntity(context, typeId, channelId);
    }

    /*
     * 将JSON参数转换为字符串Map后上报自定义数据
     */
    public static void reportCustomData(Context context, JDJSONObject actualParams, RouterEntry routerEntry) {
        // Every value is stringified with String.valueOf, so a null value becomes "null" and a
        // nested object becomes its toString text.
        if (actualParams == null) {
            return;
        }
        try {
            HashMap<String, String> stringMap = new HashMap<>();
            for (Map.Entry<String, Object> stringObjectEntry : actualParams.entrySet()) {
                Object value = stringObjectEntry.getValue();
                stringMap.put(stringObjectEntry.getKey(), String.valueOf(value));
            }
            BizMonitorParam param = new BizMonitorParam();
            // The three routing keys are removed so they are not repeated in the custom map, and
            // an absent key leaves the field null. Example: {"bizId":51,"eventName":"e","cost":12}
            // gives bizId "51", eventName "e", page null and the map {"cost":"12"}.
            param.bizId = stringMap.remove("bizId");
            param.eventName = stringMap.remove("eventName");
            param.page = stringMap.remove("page");

            // The converted map still receives userModel in the overload below.
            reportCustomData(context, param, stringMap);
        } catch (Throwable ignored) {
        }
    }


    /**
     * 上报自定义数据
     *
     * @param bizMonitorParam
     * @param customMap
     */
    public static void reportCustomData(final Context context, final BizMonitorParam bizMonitorParam,
                                        final HashMap<String, String> customMap) {
        try {
            // Keeps the first non-null context as the app context. The library itself receives the
            // context exactly as passed, which may be null.
            setApplicationContext(context);
            // Adds userModel to the caller's map and overwrites any existing value. A null map is
            // forwarded as null.
            if(customMap!=null){
                customMap.put("userModel", JDBModeUtils.getCurrentMode());
            }
            JDReportInterface.reportCustomData(context, bizMonitorParam, customMap);
        } catch (Exception e) {
        }
    }

    /**
     * 批量上报数据
     */
    public static boolean reportData(ArrayList<HashMap<String, String>> multiData) {
        // Returns false when the gate closes, before any entry is changed.
        if (isClose() || ConfigSwitch.isSwitchOn("performanceReporter", "performanceReporter", "key", "1", "0")) {
            return false;
        }
        // The mode is read once and written into every non-null entry. Null entries are skipped
        // but stay in the list that is sent.
        try {
            String userModel = JDBModeUtils.getCurrentMode();
            if(multiData!=null && !multiData.isEmpty()){
                for(int i=0;i<multiData.size();i++){
                    if(multiData.get(i)!=null){
                        multiData.get(i).put("userModel", userModel);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This call sits outside the try, so an exception from sendData reaches the caller, unlike
        // the single-map reportData. Otherwise the library's result is returned.
        return JDReportInterface.sendData(JdSdk.getInstance().getApplication(), getInitCommonInfo(), multiData);
    }

    /**
     * 消息中心-首次进入消息中心监控
     */
    public static void reportFirstEnterMessageCenterMonitor(FirstEnterMessageCenterModel entity) {
        if (entity == null) {
            return;
        }
        try {
            BizMonitorParam param = new BizMonitorParam();
            // bizId 413 with this event name. The page comes from StationMessageUtils, and the
            // entity supplies the extra map.
            param.bizId = "413";
            param.eventName = "message_redpoint_first_enter_monitor";
            param.page = StationMessageUtils.getPageId();
            reportCustomData(JdSdk.getInstance().getApplicationContext(), param, entity.getReportData());
        } catch (Throwable ignored) {
        }
    }

    /**
     * 灵动岛显示情况
     *
     * @param result 结果
     * @param errMsg 报错日志
     */
    public static void reportLingdongdao(Context context, String result, String errMsg) {
        try {
            HashMap<String, String> map = new HashMap<>();
            // Null result or errMsg values are stored as null, which HashMap allows.
            map.put("result", result);
            map.put("errMsg", errMsg);

            BizMonitorParam param = new BizMonitorParam();
            // This report is always sent with page "MainHome". The caller's context is passed on
            // without a null check.
            param.bizId = "51";
            param.eventName = "lingdongdao_expo";
            param.page = "MainHome";

            reportCustomData(context, param, map);
        } catch (Throwable e) {
        }
    }

    /**
     * 消息中心-直播通知创建监控
     */
    public static void reportLiveNotificationCreateMonitor(LiveNotificationCreateModel entity) {
        // Null entities are ignored, as in the other message-centre helpers.
        if (entity == null) {
            return;
        }
        try {
            BizMonitorParam param = new BizMonitorParam();
            // bizId 307, with its extra fields taken from the entity.
            param.bizId = "307";
            param.eventName = "message_live_notification_create";
            param.page = StationMessageUtils.getPageId();
            reportCustomData(JdSdk.getInstance().getApplicationContext(), param, entity.getReportData());
        } catch (Throwable ignored) {
        }
    }

    /**
     * 消息中心-直播通知上传监控
     */
    public static void reportLiveNotificationUploadMonitor(LiveNotificationUploadModel entity) {
        if (entity == null) {
            return;
        }

        try {
            BizMonitorParam param = new BizMonitorParam();
            // bizId 290, for the upload event.
            param.bizId = "290";
            param.eventName = "message_live_notification_upload";
            param.page = StationMessageUtils.getPageId();
            reportCustomData(JdSdk.getInstance().getApplicationContext(), param, entity.getReportData());
        } catch (Throwable ignored) {
        }
    }

    /**
     * 消息中心-push通道监控
     *
     * @param entity {@link PushInfoModel}
     */
    public static void reportPushInfoMonitor(PushInfoModel entity) {
        // A null entity sends nothing.
        if (entity == null) {
            return;
        }

        try {
            BizMonitorParam param = new BizMonitorParam();
            // bizId 278 under push_channel_monitor.
            param.bizId = "278";
            param.eventName = "push_channel_monitor";
            param.page = StationMessageUtils.getPageId();
            reportCustomData(JdSdk.getInstance().getApplicationContext(), param, entity.getReportData());
        } catch (Throwable e) {

        }
    }

    /**
     * 消息中心-红点刷新监控
     *
     * @param entity
     */
    public static void reportRedpointFreshMonitor(FreshRedPointModel entity) {
        if (entity == null) {
            return;
        }
        try {
            BizMonitorParam param = new BizMonitorParam();
            // bizId 156 under message_redpoint_monitor.
            param.bizId = "156";
            param.eventName = "message_redpoint_monitor";
            param.page = StationMessageUtils.getPageId();
            reportCustomData(JdSdk.getInstance().getApplicationContext(), param, entity.getReportData());
        } catch (Throwable e) {

        }
    }

    /**
     * 站内信监控——消息到达
     *
     * @param context
     * @param otherMap
     */
    public static void reportStationMsgArrive(Context context, HashMap<String, String> otherMap) {
        try {
            BizMonitorParam param = new BizMonitorParam();
            // All three station-message helpers send bizId 85 with the same event name and page.
            // Only the contents of the caller's otherMap tell arrival, display and failure apart.
            param.bizId = "85";
            param.eventName = "station_msg_monitor";
            param.page = StationMessageUtils.getPageId();
            reportCustomData(context, param, otherMap);
        } catch (Throwable e) {

        }
    }

    /**
     * 站内信监控——消息展示成功
     *
     * @param context
     * @param otherMap
     */
    public static void reportStationMsgExpo(Context context, HashMap<String, String> otherMap) {
        try {
            BizMonitorParam param = new BizMonitorParam();
            // Same parameters as reportStationMsgArrive.
            param.bizId = "85";
            param.eventName = "station_msg_monitor";
            param.page = StationMessageUtils.getPageId();
            reportCustomData(context, param, otherMap);
        } catch (Throwable e) {

        }
    }

    /**
     * 站内信监控——消息失败
     *
     * @param context
     * @param otherMap
     */
    public static void reportStationMsgFail(Context context, HashMap<String, String> otherMap) {
        try {
            BizMonitorParam param = new BizMonitorParam();
            // Same parameters as reportStationMsgArrive, so the failure details must come from
            // otherMap.
            param.bizId = "85";
            param.eventName = "station_msg_monitor";
            param.page = StationMessageUtils.getPageId();
            reportCustomData(context, param, otherMap);
        } catch (Throwable e) {

        }
    }


    /**
     * TN监测-展示模版
     *
     * @param otherMap
     */
    public static void reportTnMonitorSuccessMsg(HashMap<String,String> otherMap, TaroConfig config) {
        try {
            // A null map sends nothing. All four TN helpers use bizId 226 and differ only in the
            // process and result values they write.
            if (otherMap == null) {
                return;
            }
            BizMonitorParam param = new BizMonitorParam();
            param.bizId = "226";
            param.eventName = "message_tn_monitor";
            param.page = StationMessageUtils.getPageId();
            // Mutates the caller's map and overwrites any existing process and result keys. Here
            // the process is the display step and result "1" marks success.
            otherMap.put("process", "展示模版");
            otherMap.put("result", "1");
            // Null config fields are written as "". When config itself is null the four keys are
            // left out, not written as empty.
            if (config != null) {
                otherMap.put("tnTpId", config.templateId == null ? "" : config.templateId);
                otherMap.put("url", config.url == null ? "" : config.url);
                otherMap.put("md5", config.md5 == null ? "" : config.md5);
                otherMap.put("module", config.module == null ? "" : config.module);
            }
            reportCustomData(JdSdk.getInstance().getApplicationContext(), param, otherMap);
        } catch (Throwable e) {
        }
    }

    /**
     * TN监测-查找模版成功
     *
     * @param otherMap
     */
    public static void reportTnMonitorFindSuccessMsg(HashMap<String,String> otherMap, TaroConfig config) {
        try {
            if (otherMap == null) {
                return;
            }
            BizMonitorParam param = new BizMonitorParam();
            param.bizId = "226";
            param.eventName = "message_tn_monitor";
            param.page = StationMessageUtils.getPageId();
            // The find step with result "1".
            otherMap.put("process", "查找模版");
            otherMap.put("result", "1");
            if (config != null) {
                otherMap.put("tnTpId", config.templateId == null ? "" : config.templateId);
                otherMap.put("url", config.url == null ? "" : config.url);
                otherMap.put("md5", config.md5 == null ? "" : config.md5);
                otherMap.put("module", config.module == null ? "" : config.module);
            }
            reportCustomData(JdSdk.getInstance().getApplicationContext(), param, otherMap);
        } catch (Throwable e) {
        }
    }

    /**
     * TN监测-展示模版失败
     *
     * @param otherMap
     */
    public static void reportTnMonitorFailMsg(HashMap<String,String> otherMap, TaroConfig config) {
        try {
            if (otherMap == null) {
                return;
            }
            BizMonitorParam param = new BizMonitorParam();
            param.bizId = "226";
            param.eventName = "message_tn_monitor";
            param.page = StationMessageUtils.getPageId();
            // The display step with result "0".
            otherMap.put("process", "展示模版");
            otherMap.put("result", "0");
            if (config != null) {
                otherMap.put("tnTpId", config.templateId == null ? "" : config.templateId);
                otherMap.put("url", config.url == null ? "" : config.url);
                otherMap.put("md5", config.md5 == null ? "" : config.md5);
                otherMap.put("module", config.module == null ? "" : config.module);
            }
            reportCustomData(JdSdk.getInstance().getApplicationContext(), param, otherMap);
        } catch (Throwable e) {
        }
    }

    /**
     * TN监测-查找模版失败
     *
     * @param otherMap
     */
    public static void reportTnMonitorFindFailMsg(HashMap<String,String> otherMap, TaroConfig config) {
        try {
            if (otherMap == null) {
                return;
            }
            BizMonitorParam param = new BizMonitorParam();
            param.bizId = "226";
            param.eventName = "message_tn_monitor";
            param.page = StationMessageUtils.getPageId();
            // The find step with result "0". For example, a config with a null md5 still writes
            // md5 as "".
            otherMap.put("process", "查找模版");
            otherMap.put("result", "0");
            if (config != null) {
                otherMap.put("tnTpId", config.templateId == null ? "" : config.templateId);
                otherMap.put("url", config.url == null ? "" : config.url);
                otherMap.put("md5", config.md5 == null ? "" : config.md5);
                otherMap.put("module", config.module == null ? "" : config.module);
            }
            reportCustomData(JdSdk.getInstance().getApplicationContext(), param, otherMap);
        } catch (Throwable e) {
        }
    }
}
