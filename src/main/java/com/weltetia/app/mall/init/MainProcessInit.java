/*
 * Runs the main process's startup in two phases. onBaseContextAttached installs a safe-mode crash
 * handler when configured and starts config, analysis and module-loading tasks around the base
 * class's attach work. onCreate performs the bulk of setup, mostly through named InitManager
 * tasks. Many steps are bracketed by elapsed-realtime starts whose durations go into a timing map
 * handed to LTManager at the end of each phase. onCreate also wires shared singletons together:
 * startup-event listeners, bundle priority lists, receivers, the foreground/background listener
 * and the pre-download cache.
 */
package com.weltetia.app.mall.init;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.core.view.PreDownloadScheduleTask;

import com.jd.lib.ttt.page.utils.BabelStartupTasks;
import com.jd.skin.lib.JDSkinSDK;
import com.weltetia.app.mall.AppStartUtil;
import com.weltetia.app.mall.MyFrameUtil;
import com.weltetia.app.mall.LoginStateReceiver;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.app.mall.home.launchtime.LTManager;
import com.weltetia.app.mall.safemode.SafeModeConfig;
import com.weltetia.app.mall.taronativeImpl.TemplateRecorder;
import com.weltetia.app.mall.update.UpdateInitialization;
import com.weltetia.app.mall.utils.AuraHelper;
import com.weltetia.app.mall.utils.BundleLoadUtil;
import com.weltetia.app.mall.utils.SPMMtaEventListener;
import com.weltetia.aura.wrapper.AuraConfig;
import com.weltetia.common.XView2.XView2Manager;
import com.weltetia.common.corepage.ConfigUpdateTask;
import com.weltetia.common.guard.JDSTBroadCastReceiver;
import com.weltetia.common.handle.RallaViaHandleHelper;
import com.weltetia.common.login.LoginUserBase;
import com.weltetia.common.newRecommend.util.RecommendABTestUtils;
import com.weltetia.common.utils.BackForegroundWatcher;
import com.weltetia.common.utils.DeepDarkChangeManager;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.network.utils.JDDnsUtil;
import com.weltetia.jdsdk.xdownloader.JCache;
import com.weltetia.sdk.oklog.OKLog;
import com.weltetia.sdk.threadpool.ThreadManager;
import com.weltetia.tracker.EventCollector;

import app.crashreport.AuraCrashReporter;
import app.cashier.DownloadConfig;
import app.mainframe.MainFrameHelper;
import app.perf.ReceiverRegistrar;
import app.startup.ArchConfigListener;
import app.startup.BaseProcessInit;
import app.startup.InitManager;
import app.startup.PreDownloadConfigListener;
import app.startup.TaroBundlePreDownloadProtocol;
import app.startup.TaroNativePreDownloadProtocol;
import app.startup.XuanJiPreDownloadProtocol;
import bundle.BundlePriorityDefaults;
import events.AppEventReceiver;
import holder.MainFrameHolder;
import safemode.crash.SafeModeCrashHandler;
import softkey.SoftKeyManager;
import taro.RecorderHolder;
import update.UpdateCheckGate;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import performance.jd.jdreportperformance.JDReportInterface;

/**
 * 主进程初始化
 */
public final class MainProcessInit extends BaseProcessInit {

    /**
     * Static, -1 until onCreate sets it to 0 after the event collector listeners are registered.
     */
    public static long sessionStartTime = -1L;

    /**
     * Target of onCreate's putElapsedTime calls and of its final appendTimingData under
     * "application.onCreate"; onBaseContextAttached uses a local map of the same name instead.
     */
    public HashMap<String, Object> timingData;

    /**
     * 将这些初始化放在attach中进行初始化
     *
     * @param base
     */
    @Override
    public final void onBaseContextAttached(Context base) {
        LTManager.getInstance().onTimeStart("mainProcessInit", "onBaseContextAttached");
        SoftKeyManager.e("MainProcessInit.onBaseContextAttached() start");

        Application application = JdSdk.getInstance().getApplication();

        // The safe-mode handler is installed before any init task, so when the downgrade config is
        // on, a crash during the rest of startup reaches it.
        if (SafeModeConfig.SafeModeConfigHolder.INSTANCE.getConfig().downGrade) {
            Thread.setDefaultUncaughtExceptionHandler(new SafeModeCrashHandler());
        }

        InitManager.initTask(JdSdk.getInstance().getApplicationContext(), "JdHomeMainProcessInit");
        RecommendABTestUtils.registerInitAuraCallback(new androidx.appcompat.view.menu.b_2());


        // The base attach runs after the first init task and the Aura callback registration. The
        // inherited timing fields read below (crashSdkInitTime, baseInitTime,
        // protocolRegisterTime, hybridInitTime) are read only after it returns.
        super.onBaseContextAttached(base);
        // Forces a config update check on the light thread pool instead of blocking attach.
        ThreadManager.light().post(new ConfigUpdateTask(1), "JDMobileConfig forceCheckUpdate");

        InitManager.initTask(application, "OpenAppPreAnalysis");


        HashMap<String, Object> timingData = new HashMap<>();
        timingData.put("CrashSDK", crashSdkInitTime);
        timingData.put("initOnCreateInBase", baseInitTime);
        timingData.put("webViewSetPathGetSw", protocolRegisterTime);
        // A hybridInitTime of -1 means no measurement, so the "webViewSetPath" entry is added only
        // when the value is 0 or more.
        if (this.hybridInitTime > -1) {
            timingData.put("webViewSetPath", hybridInitTime);
        }

        AuraCrashReporter.putElapsedTime(timingData, "AdObserver", SystemClock.elapsedRealtime());

        SystemClock.elapsedRealtime();
        AppStartUtil.getStartTime();

        // This one start time covers the Aura init task, the redirect callback registration and
        // the bundle-config and update tasks, all recorded together as "AuraControl.init".
        long elapsedRealtime_forAuraControlInit = SystemClock.elapsedRealtime();
        InitManager.initTask(JdSdk.getInstance().getApplication(), "AuraInit");

        /**
         * activity路由uri注册
         */
        AuraConfig.registerAuraRedirectCallBack(new AuraHelper());
        InitManager.initTask(JdSdk.getInstance().getApplication(), "AuraBundleConfigInit");
        InitManager.initTask(JdSdk.getInstance().getApplication(), "AuraUpdateInit");


        AuraCrashReporter.putElapsedTime(timingData, "AuraControl.init", elapsedRealtime_forAuraControlInit);

        SoftKeyManager.e("MainProcessInit.onBaseContextAttached() finish");
        // The attach-phase timings go to the launch-time manager under "application.attach" before
        // the phase's own timer is closed.
        LTManager.getInstance().appendTimingData(timingData,"application.attach");
        LTManager.getInstance().onTimeEnd("mainProcessInit", "onBaseContextAttached");
    }



    /**
     *
     * 此方法中为初始化主要业务
     */
    @Override
    public final void onCreate() {
        // Start and end timing calls bracket the whole method. super.onCreate runs first so that
        // base initialization precedes the business setup below.
        LTManager.getInstance().onTimeStart("mainProcessInit", "onCreate");
        SoftKeyManager.e("MainProcessInit.onCreate() start");
        super.onCreate();


        // The safe-mode idle runnable has to run on the init thread. startInitThread comes first
        // so its looper exists; the runnable then runs directly when already on that looper and is
        // posted to it otherwise.
        GlobalIdleTaskInitializer.SafeModeInitRunnable globalIdleInitRunnable = new GlobalIdleTaskInitializer.SafeModeInitRunnable();
        GlobalIdleTaskInitializer.startInitThread();
        if (Looper.myLooper() ==  GlobalIdleTaskInitializer.initThread.getLooper()) {
            globalIdleInitRunnable.run();
        } else {
            // 需要运行在指定的初始化线程(initThread中)!
            Handler initHandler = new Handler(GlobalIdleTaskInitializer.initThread.getLooper());
            initHandler.post(globalIdleInitRunnable);
        }

        // The bundle-load and idle listeners join the shared dispatcher's list only when their
        // static fields are non-null; a null listener is skipped.
        AppStartUpEventDispatcher dispatcher = AppStartUpEventDispatcher.Holder.INSTANCE;
        AppStartUpEventDispatcher.IEventListener loadListener = BundleLoadUtil.loadListener;
        if (loadListener != null) {
            dispatcher.listeners.add(loadListener);
        }
        AppStartUpEventDispatcher.IEventListener emptyEventListener = GlobalIdleTaskInitializer.emptyEventListener;
        if (emptyEventListener != null) {
            dispatcher.listeners.add(emptyEventListener);
        }

        // Replaces the frame util's startup task holder with a new instance on each call.
        MyFrameUtil.getInstance().startupTasks = new BabelStartupTasks();


        LTManager.getInstance().onFuncTimeStart("application.onCreate", "initAfterSuperInit");
        com.weltetia.common.AppInitializer.initialize(getApplication2());
        LTManager.getInstance().onFuncTimeEnd("application.onCreate", "initAfterSuperInit");

        getApplication2().getApplicationContext();
        long startTimeForX5InitUtil = SystemClock.elapsedRealtime();
        InitManager.initTask(
                JdSdk.getInstance().getApplicationContext(),"DongHybridMainProcessInitTask");
        AuraCrashReporter.putElapsedTime(timingData, "X5InitUtil", startTimeForX5InitUtil);


        // 初始化图片框架
        long starTimeForAddInit = SystemClock.elapsedRealtime();
        InitManager.initTask(getApplication2().getApplicationContext(), "JDImageInitTask");
        AuraCrashReporter.putElapsedTime(timingData, "initFresco", starTimeForAddInit);


        InitManager.initTask(JdSdk.getInstance().getApplication(), "DeeplinkInit");
        InitManager.initTask(JdSdk.getInstance().getApplicationContext(), "JdHomeBaseInit");


        JDReportInterface.setPkgType(JdSdk.getInstance().getPkgType());

        AppEventReceiver mEventReceiver = AppEventReceiver.Holder.INSTANCE;

        // The startup update check is skipped when the gate flag is set. Otherwise both debug
        // environment switches are turned off before checkAtStartup runs.
        if (!UpdateCheckGate.skipStartupCheck.get()) {
            UpdateInitialization.getUpdateInitializationInstance().setUseEnvWhenDebug(false);
            UpdateInitialization.getUpdateInitializationInstance().setUseReleaseEnvWhenDebug(false);
            UpdateInitialization.getUpdateInitializationInstance().checkAtStartup(false);
        }

        MainFrameHelper.instance.activityRef = new MainFrameHolder();

        // 从mobileconfig读取首页bundle加载优先级, 未配置时使用默认优先级
        try {
            // Priorities come from the remote config "JDLiteHome"/"bundlePriorities". With no
            // config, each non-empty default list is appended to the matching BundleLoadUtil list.
            // With config, top, middle and low are each parsed with their default as fallback, and
            // only non-empty results are appended. Any exception is printed only when debug
            // logging is on, leaving the lists filled up to the failing step.
            Map<String, String> configs = JDMobileConfig.getInstance().getConfigs("JDLiteHome", "bundlePriorities");
            ArrayList<String> defaultLow = BundlePriorityDefaults.defaultLow;
            ArrayList<String> defaultMiddle = BundlePriorityDefaults.defaultMiddle;
            ArrayList<String> defaultTop = BundlePriorityDefaults.defaultTop;
            if (configs == null) {
                if (defaultTop != null && !defaultTop.isEmpty()) {
                    BundleLoadUtil.topBundles.addAll(defaultTop);
                }
                if (defaultMiddle != null && !defaultMiddle.isEmpty()) {
                    BundleLoadUtil.middleBundles.addAll(defaultMiddle);
                }
                if (defaultLow != null && !defaultLow.isEmpty()) {
                    BundleLoadUtil.lowBundles.addAll(defaultLow);
                }
            } else {
                List topList = BundlePriorityDefaults.parse(configs.get("top"), defaultTop);
                if (topList != null && !topList.isEmpty()) {
                    BundleLoadUtil.topBundles.addAll(topList);
                }
                List middleList = BundlePriorityDefaults.parse(configs.get("middle"), defaultMiddle);
                if (middleList != null && !middleList.isEmpty()) {
                    BundleLoadUtil.middleBundles.addAll(middleList);
                }
                List lowList = BundlePriorityDefaults.parse(configs.get("low"), defaultLow);
                if (lowList != null && !lowList.isEmpty()) {
                    BundleLoadUtil.lowBundles.addAll(lowList);
                }
            }
        } catch (Exception e) {
            if (OKLog.D) {
                e.printStackTrace();
            }
        }

        try {
            // The isRegistered check keeps a repeated call from subscribing the event receiver
            // twice; any throwable from EventBus is swallowed.
            if(!EventBus.getDefault().isRegistered(mEventReceiver)){
                EventBus.getDefault().register(mEventReceiver);
            }
        } catch (Throwable e) {

        }

        // The login-state receiver is registered once here, so its EventBus subscription is made once.
        IntentFilter loginFilter = new IntentFilter("com.weltetia.action.user.login.in");
        loginFilter.addAction("com.weltetia.action.user.login.out");
        ReceiverRegistrar.registerContextReceiver(getApplication2(), new LoginStateReceiver(), loginFilter);
        // The login SDK's jdst broadcasts keep the guard's login cache (DlbCache) per pin.
        ReceiverRegistrar.registerAppReceiver(getApplication2(), new JDSTBroadCastReceiver(), new IntentFilter("login_jdst_action"));
        // A start counted here and not reset by the idle task (a start that never settled) starts the safe process next time.
        lanvalor.LanvaLorHelper.recordStartup(getApplication2());

        JDMobileConfig.getInstance().registerListener(new ArchConfigListener(this));


        long starTimeForJDDnsOnInit = SystemClock.elapsedRealtime();
        // getInstance is called only so the DNS helper gets created here, timed as
        // "JDDnsUtilInit".
        JDDnsUtil.getInstance();
        AuraCrashReporter.putElapsedTime(timingData, "JDDnsUtilInit", starTimeForJDDnsOnInit);


        long starTimeForDeviceFingerUtilDebugStrategy = SystemClock.elapsedRealtime();

        // The three tasks share one timing entry, "DeviceFingerUtil".
        InitManager.initTask(JdSdk.getInstance().getApplication(), "FingerInit");
        InitManager.initTask(JdSdk.getInstance().getApplicationContext(), "JMAMainProcess");
        InitManager.initTask(JdSdk.getInstance().getApplication(), "FireEyeInit");

        AuraCrashReporter.putElapsedTime(timingData, "DeviceFingerUtil", starTimeForDeviceFingerUtilDebugStrategy);

        AuraCrashReporter.putElapsedTime(timingData, "OpenappWatcherInit", SystemClock.elapsedRealtime());


        long startTimeForLoginUserBaseInit = SystemClock.elapsedRealtime();
        // Runs before the skin setup below, which reads LoginUserBase.hasLogin() for its initial
        // login state.
        LoginUserBase.init();

        AuraCrashReporter.putElapsedTime(timingData, "LoginUserBase", startTimeForLoginUserBaseInit);


        /**
         * mta相关
         */
        JdSdk.getInstance().getApplication().registerActivityLifecycleCallbacks(EventCollector.getInstance());
        // The collector is first registered for activity lifecycle callbacks, then gains the SPM
        // listener and the startup dispatcher's listener, so collected events reach both.
        EventCollector.getInstance().registerEventListener(SPMMtaEventListener.globalInstance);
        EventCollector.getInstance().registerEventListener(AppStartUpEventDispatcher.Holder.INSTANCE.eventListener);

        sessionStartTime = 0L;

        // A new listener instance is registered with the watcher on each call of onCreate.
        BackForegroundWatcher.getInstance().registerListener(new AppBackForegroundListener());

        InitManager.initTask(JdSdk.getInstance().getApplicationContext(), "LoginConfigTask");

        InitManager.initTask(JdSdk.getInstance().getApplicationContext(), "JDLocationInitTask");

        long startTimeForSysBugHelperInit = SystemClock.elapsedRealtime();

        com.weltetia.app.mall.bugfix.SysBugHelper.init();


        AuraCrashReporter.putElapsedTime(timingData, "SysBugHelperInit", startTimeForSysBugHelperInit);


        long startTimeForJDHybrid = SystemClock.elapsedRealtime();

        InitManager.initTask(JdSdk.getInstance().getApplicationContext(),"DongHybridMainProcessLastTask");


        AuraCrashReporter.putElapsedTime(timingData, "Hybrid", startTimeForJDHybrid);


        long startTimeForPlayerSdk = SystemClock.elapsedRealtime();
        if (androidx.core.text.b_2.a("JDVideoPlayer", "StartupConfig", "delayInit", "1", "0")) {
            try {
                JDMobileConfig.getInstance().getConfig("JDVideoPlayer", "StartupConfig", "asyncInit", "1");
                JDMobileConfig.getInstance().getConfig("JDVideoPlayer", "RefererFix", "enable", "0");
            } catch (Throwable e) {
            }
        }
        AuraCrashReporter.putElapsedTime(timingData, "initPlayerSdk", startTimeForPlayerSdk);

        // 融合皮肤
        try {
            // Skin setup is chained on the singleton with login not required and the current login
            // state; any exception is swallowed so startup continues.
            JDSkinSDK.getInstance().setIsNeedLogined(false).setLoginState(LoginUserBase.hasLogin()).setAppID("jingdong").init(JdSdk.getInstance().getApplication());

        } catch (Exception e) {
        }


        long startTimeForUnion = SystemClock.elapsedRealtime();
        InitManager.initTask(JdSdk.getInstance().getApplicationContext(),"JDUnionTask");
        AuraCrashReporter.putElapsedTime(timingData, "JingdongUnionUtilsInit", startTimeForUnion);


        long startTimeForRallaViaHandleHelper = SystemClock.elapsedRealtime();


        RallaViaHandleHelper.init();

        AuraCrashReporter.putElapsedTime(timingData, "RallaViaHandleHelperInit", startTimeForRallaViaHandleHelper);

        InitManager.initTask(JdSdk.getInstance().getApplicationContext(),"JdHomeMainCreateInit");
        //优化预缓存
        PreDownloadHelper preDownloadHelper = PreDownloadHelper.Holder.INSTANCE;
        // Pre-download wiring follows. The helper's listener joins the startup dispatcher, and the
        // cache singleton gets an initializer holding the helper, one callback per key ("TN",
        // "XJ", "Taro") and a download config. A remote-config listener is added, and the schedule
        // task is posted to the light pool last, once the cache is set up. The foreground listener
        // schedules the same helper again on later returns.
        AppStartUpEventDispatcher.Holder.INSTANCE.listeners.add(preDownloadHelper.listener);
        JCache jCache = JCache.Holder.INSTANCE;
        jCache.appInitializer = new AppConfigHolder(preDownloadHelper);
        jCache.callbacks.put("TN", new TaroNativePreDownloadProtocol());
        jCache.callbacks.put("XJ", new XuanJiPreDownloadProtocol());
        jCache.callbacks.put("Taro", new TaroBundlePreDownloadProtocol());
        jCache.downloadConfig = new DownloadConfig();
        //实时监听
        JDMobileConfig.getInstance().registerListener(new PreDownloadConfigListener(preDownloadHelper));
        ThreadManager.light().post(new PreDownloadScheduleTask(preDownloadHelper, 4));

        //如果是夜间模式，尝试获取资源
        DeepDarkChangeManager.getInstance().postValueActive();

        long starTimeForTaroNativeRecorder = SystemClock.elapsedRealtime();


        // The recorder is set before the initTaroNative task runs.
        RecorderHolder.INSTANCE.setRecorder(new TemplateRecorder());
        InitManager.initTask(JdSdk.getInstance().getApplication(), "initTaroNative");

        AuraCrashReporter.putElapsedTime(timingData, "initTaroNative", starTimeForTaroNativeRecorder);

        long starTimeForTaroSDK = SystemClock.elapsedRealtime();


        InitManager.initTask(JdSdk.getInstance().getApplication(), "TaroSDKInitTask");

        AuraCrashReporter.putElapsedTime(timingData, "TaroSDKInit", starTimeForTaroSDK);

        long starTimeForXView2Manager = SystemClock.elapsedRealtime();

        InitManager.initTask(JdSdk.getInstance().getApplication(), "initXView2Task");


        AuraCrashReporter.putElapsedTime(timingData, "XView2Manager", starTimeForXView2Manager);

        // XView2's lifecycle callbacks are registered on the application only after its init task
        // has run.
        getApplication2().registerActivityLifecycleCallbacks(XView2Manager.getInstance().lifecycleCallbacks);

        long starTimeForDongdong = SystemClock.elapsedRealtime();

        InitManager.initTask(JdSdk.getInstance().getApplication(), "DongdongInitTask");

        AuraCrashReporter.putElapsedTime(timingData, "Dongdong", starTimeForDongdong);

        long starTimeForCashierSdk = SystemClock.elapsedRealtime();

        AuraCrashReporter.putElapsedTime(timingData, "CashierSdk", starTimeForCashierSdk);


        long starTimeForJdMessageManager = SystemClock.elapsedRealtime();
        InitManager.initTask(JdSdk.getInstance().getApplication(), "Messagelib");

        AuraCrashReporter.putElapsedTime(timingData, "JDMessageManagerInit", starTimeForJdMessageManager);


        long starTimeForJDSplitControllerInit = SystemClock.elapsedRealtime();

        AuraCrashReporter.putElapsedTime(timingData, "JDSplitControllerInit", starTimeForJDSplitControllerInit);


        long starTimeForDesktopWidgetInit = SystemClock.elapsedRealtime();

        InitManager.initTask(JdSdk.getInstance().getApplicationContext(), "DesktopWidgetInit");

        AuraCrashReporter.putElapsedTime(timingData, "DesktopWidgetInit", starTimeForDesktopWidgetInit);

        SoftKeyManager.e("MainProcessInit.onCreate() finish");
        // The onCreate timings are handed to LTManager, then the application end is marked before
        // the method's own timer is closed.
        LTManager.getInstance().appendTimingData(timingData,"application.onCreate");
        AppStartUtil.onApplicationEnd();
        LTManager.getInstance().onTimeEnd("mainProcessInit", "onCreate");
    }




}
