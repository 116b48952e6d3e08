/*
 * Runs the base startup sequence for the process lifecycle. onBaseContextAttached sets up crash
 * reporting first, then registers protocol factories, runs named init tasks through InitManager
 * and configures Cronet bundle loading, timing stages into the public fields. onCreate then runs
 * further named init tasks, and ProcessInit adds its own step after them. initCrashReport is
 * static and builds the crash SDK setup on its own. The asynchronous so preload depends on
 * StartupHelper.config having been assigned beforehand; while it is null that step is skipped.
 */
package app.startup;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;

import com.jd.network.protocol.JDNetworkProtocol;
import com.weltetia.app.mall.CustomRecoverView;
import com.weltetia.app.mall.MainFrameActivity;
import app.network.RequestSender;
import com.weltetia.app.mall.MobileConfigProtocolImpl;
import com.weltetia.app.mall.bundle.taromodule.SoPreloadTask;
import com.weltetia.app.mall.home.launchtime.LTManager;
import com.weltetia.app.mall.init.AsyncUtil;
import com.weltetia.app.mall.init.ProcessInitLifeCycle;
import com.weltetia.app.mall.utils.AppDiagnosticsProvider;
import com.weltetia.app.mall.utils.CrashRecoverJumpCallback;
import com.weltetia.app.mall.utils.EntryActivityHolder;
import com.weltetia.common.AppProperties;
import com.weltetia.common.BaseApplication;
import com.weltetia.common.utils.CommonBase;
import com.weltetia.common.utils.ProcessUtil;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.config.Configuration;
import com.weltetia.jdsdk.cronet.NetworkQualityHelper;
import com.weltetia.jdsdk.mta.JDMtaUtils;
import com.weltetia.jdsdk.pandora.CronetBundleBridge;
import com.weltetia.mpaas.mobile.config.JDMobileConfigProtocol;
import com.weltetia.sdk.jdcrashreport.CrashMobileConfigHolder;
import com.weltetia.sdk.jdcrashreport.JDCrashReportConfig;
import com.weltetia.sdk.jdcrashreport.JdCrashReport;
import com.weltetia.sdk.talos.LogX;

import renlatro.AirBagFilter;
import renlatro.CustomRenlaTro;
import renlatro.CustomParamConfig;
import renlatro.CyberTestChecker;
import renlatro.DeviceUniqueIdCallback;
import renlatro.JavaRenlaTro;
import renlatro.SingleThreadPoster;
import renlatro.ThreadStackReportSwitch;
import renlatro.TimeoutExceptionSwitch;
import renlatro.UserIdCallback;
import renlatro.XTimeCallback;

import crashreport.info.BasicInfoProvider;

import softkey.SoftKeyManager;

import network.init.AuraEngineStateListener;
import network.init.CronetReflection;

import app.protocol.ProtocolManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class BaseProcessInit implements ProcessInitLifeCycle {
    /**
     * Elapsed-realtime milliseconds spent on the Cronet bundle setup and
     * BaseApplication.initOnCreateInBase in onBaseContextAttached.
     */
    public long baseInitTime;
    /**
     * Elapsed-realtime milliseconds taken by initCrashReport inside onBaseContextAttached.
     */
    public long crashSdkInitTime;

    /**
     * Stays -1 until onBaseContextAttached has timed the hybrid base task, so -1 means it was
     * never measured.
     */
    public long hybridInitTime = -1;
    public long protocolRegisterTime;

    @Override
    public void onBaseContextAttached(Context context) {
        SoftKeyManager.log("BaseProcessInit.onBaseContextAttached() start");
        System.currentTimeMillis();
        // acceptProtocal(true) runs unless beforeInitTip is set and the hasInitTip preference is
        // still false; for example, with beforeInitTip off it always runs.
        if (!Configuration.getBooleanProperty("beforeInitTip") || CommonBase.getJdSharedPreferences().getBoolean("hasInitTip", false)) {
            JDMtaUtils.acceptProtocal(true);
        }
        // Crash reporting is initialized before every other step here, and its elapsed-realtime
        // cost is stored in crashSdkInitTime.
        long initCrashStartTime = SystemClock.elapsedRealtime();
        initCrashReport();
        crashSdkInitTime = SystemClock.elapsedRealtime() - initCrashStartTime;
        SoftKeyManager.log("initCrashSDK() finish");

        StartupHelper.StartupConfig startupConfig = StartupHelper.config;
        // So preloading goes to the load-so executor only when a startup config exists and its
        // asyncSo flag was "1"; a null config skips it.
        if (startupConfig != null && startupConfig.asyncSo) {
            AsyncUtil.getLoadSoExecutor().execute(new SoPreloadTask(1));
        }

        InitManager.initTask(JdSdk.getInstance().getApplicationContext(), "AuraPreInit");
        ProtocolManager protocolManager = ProtocolManager.instance;
        Application application = JdSdk.getInstance().getApplication();
        // The application is set on the ProtocolManager singleton only when none is set yet and
        // JdSdk has one, so an earlier value is kept.
        if (protocolManager.application == null && application != null) {
            protocolManager.application = application;
        }
        // Constructor references are registered for each protocol interface, not ready-made
        // instances.
        protocolManager.registerFactory(JDNetworkProtocol.class, RequestSender::new);
        protocolManager.registerFactory(JDMobileConfigProtocol.class, MobileConfigProtocolImpl::new);

        long protocolTime = SystemClock.elapsedRealtime();
        protocolRegisterTime = SystemClock.elapsedRealtime() - protocolTime;


        // hybridInitTime covers only the DongHybridBaseProcessInitTask run.
        long hybridInitStartTime = SystemClock.elapsedRealtime();
        InitManager.initTask(JdSdk.getInstance().getApplicationContext(), "DongHybridBaseProcessInitTask");

        hybridInitTime = SystemClock.elapsedRealtime() - hybridInitStartTime;


        long baseInitStartTime = SystemClock.elapsedRealtime();
        // reading the field forces CronetReflection to be initialized
        HashMap<String, Class> cronetClasses = CronetReflection.classes;
        // Both Cronet engine and manager loading are switched off in the bundle config handed to
        // CronetBundleBridge.
        CronetReflection.CronetBundleConfig bundleConfig = new CronetReflection.CronetBundleConfig();
        bundleConfig.loadCronetEngine = false;
        bundleConfig.loadCronetManager = false;
        CronetBundleBridge.bundleConfig = bundleConfig;
        NetworkQualityHelper.setAuraEngineStateListener(new AuraEngineStateListener());

        // initOnCreateInBase falls inside the baseInitTime window, which started before the Cronet
        // setup.
        BaseApplication.initOnCreateInBase();
        baseInitTime = SystemClock.elapsedRealtime() - baseInitStartTime;
        SoftKeyManager.log("BaseProcessInit.onBaseContextAttached() finished");
    }

 @Override
    public void onCreate() {
        // The launch-time start/end pair brackets only the OAID and platform tasks; JMABaseProcess
        // runs after the bracket closes and is not counted.
        LTManager.getInstance().onFuncTimeStart("application.onCreate", "BaseInfoHelperPlatformSetting");
        SoftKeyManager.log("BaseProcessInit.onCreate() start");
        InitManager.initTask(JdSdk.getInstance().getApplicationContext(), "requestOAID");
        InitManager.initTask(JdSdk.getInstance().getApplicationContext(), "PlatformInitTask");

        SoftKeyManager.log("BaseProcessInit.onCreate() finish");
        LTManager.getInstance().onFuncTimeEnd("application.onCreate", "BaseInfoHelperPlatformSetting");

        InitManager.initTask(JdSdk.getInstance().getApplicationContext(), "JMABaseProcess");



    }


    /**
     * Builds and starts the crash SDK. Recover info points at MainFrameActivity through
     * CrashRecoverJumpCallback and lists entry activities to ignore. The results of the b_2
     * lookups decide whether recovery is on, whether UV reporting is limited to the main process,
     * and whether a single-thread poster is attached.
     */
    public static void initCrashReport() {
        Application application = getApplication2();
        Application callbackApplication = getApplication2();
        CrashRecoverJumpCallback jumpCallback = new CrashRecoverJumpCallback(callbackApplication);
        // Every class in EntryActivityHolder.entryActivities is copied into the recover info's
        // ignoreActivities list.
        Class[] entryActivities = EntryActivityHolder.entryActivities;
        JDCrashReportConfig.RecoverInfo recoverInfo = new JDCrashReportConfig.RecoverInfo();
        ArrayList ignoreActivities = recoverInfo.ignoreActivities = new ArrayList<>();
        recoverInfo.jumpActivity = MainFrameActivity.class;
        recoverInfo.jumpCallback = jumpCallback;
        ignoreActivities.addAll(Arrays.asList(entryActivities));
        CustomRecoverView recoverView = new CustomRecoverView();
        boolean enableRecover = androidx.core.content.b_2.c("abTest", "crashSettings", "crashRecoverStack", "1", "1");
        // reportUv defaults to true; when the uvReportConfig lookup returns true, it becomes the
        // main-process check, so other processes then pass false.
        boolean reportUv = true;
        if (androidx.core.content.b_2.c("abTest", "crashSettings", "uvReportConfig", "1", "1")) {
            reportUv = ProcessUtil.isMainProcess();
        }

        // singleThreadPoster stays null unless the outerOpen lookup returns true, and that null is
        // passed to the builder as is.
        SingleThreadPoster singleThreadPoster = null;
        if (androidx.core.text.b_2.a("JDStartup", "crashSingleThreadCallBack", "outerOpen", "0", "1")) {
            singleThreadPoster = new SingleThreadPoster();
        }

        // Both filters are regular expressions. The first matches com.weltetia… names, except
        // where jingdong is followed by aura.core, and com.jd… names.
        JDCrashReportConfig.Builder builder = (new JDCrashReportConfig.Builder()).setContext(application).setAppKey(AppProperties.getAppKey()).setDeviceUniqueIdCallBack(new DeviceUniqueIdCallback()).setUserIdCallback(new UserIdCallback()).setPkgType(String.valueOf(JdSdk.getInstance().getPkgType())).setSingleThreadCallBack(singleThreadPoster).setPartner(Configuration.getProperty("partner")).addFilters("com.((jingdong.(?!aura.core))|jd.)\\S+", "\\S+jd.\\S+").enableRecover(enableRecover).setRecoverInfo(recoverInfo).setCustomRecoverView(recoverView).setIsXTimeCallback(new XTimeCallback()).setTimeoutExceptionConfig(new TimeoutExceptionSwitch()).setThreadStackReportConfig(new ThreadStackReportSwitch());
        // Java and native crash settings come from separate objects placed on one
        // CrashMobileConfigHolder.
        CrashMobileConfigHolder mobileConfig = new CrashMobileConfigHolder();
        mobileConfig.javaConfig = new JavaRenlaTro();
        mobileConfig.nativeConfig = new CustomRenlaTro();
        // The built config is passed to init with false as its second argument. setMainProcess
        // gets the process check independently of reportUv.
        JdCrashReport.init(builder.setCrashMobileConfig(mobileConfig).setCustomParamConfig(new CustomParamConfig()).setCyberTestCallBack(new CyberTestChecker()).setJavaAirBagFilter(new AirBagFilter()).setReportUV(reportUv).setBasicInfoProvider(new BasicInfoProvider(false)).setMainProcess(ProcessUtil.isMainProcess()).build(), false);
        JdCrashReport.setCrashHandleCallback(new AppDiagnosticsProvider());
        // The LogX crash handler is installed only when the recordCrashInfo soft key equals 1; the
        // default of 0 leaves it off.
        if (SoftKeyManager.getInt("recordCrashInfo", 0) == 1) {
            LogX.initCrashHandler();
        }

    }

    /**
     * Returns the application held by the JdSdk singleton; initCrashReport and ProcessInit take it
     * from here.
     */
    public static Application getApplication2() {
        return JdSdk.getInstance().getApplication();
    }
}
