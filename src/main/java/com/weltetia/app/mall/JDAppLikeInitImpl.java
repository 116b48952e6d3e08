/*
 * Bootstraps the app process: init builds a GlobalEnvConfig, starts JdSdk, registers named startup
 * tasks and task groups with InitManager, then runs selected ones in a fixed order (SPI tasks,
 * base info, mobile config, the LanvaLor task, the post-config group and the data-migration
 * check), and finally picks a ProcessInitLifeCycle for the current kind of process. Preloading of
 * shared preferences, classes and the OkHttp client is gated on the main process plus accepted
 * privacy. onBaseContextAttached and onCreate forward to the chosen lifecycle only once initStatus
 * is true; in the main process before privacy acceptance they defer, and reInit later runs both
 * lifecycle phases. init has to run first because it sets isMainProcess and processInitLifeCycle,
 * which every later callback reads.
 */
package com.weltetia.app.mall;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.SystemClock;

import androidx.activity.n_2;
import androidx.activity.o_2;

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.app.mall.home.launchtime.LTManager;
import com.weltetia.app.mall.init.CaloriesInitTask;
import com.weltetia.app.mall.init.GlobalIdleTaskInitializer;
import com.weltetia.app.mall.init.InitState;
import com.weltetia.app.mall.init.MainProcessInit;
import com.weltetia.app.mall.init.ProcessInitLifeCycle;
import com.weltetia.app.mall.init.TaroSDKInitTask;
import com.weltetia.app.mall.init.litehome.LiteHomeBaseInit;
import com.weltetia.app.mall.init.login.BackToForegroundLoginRouter;
import com.weltetia.app.mall.init.login.LoginConfigTask;
import com.weltetia.app.mall.init.login.LoginTask;
import com.weltetia.app.mall.init.login.PtLoginTask;
import com.weltetia.app.mall.init.message.MessageLibInit;
import com.weltetia.app.mall.init.message.MessageRouterInit;
import com.weltetia.app.mall.init.tttrouter.RegisterTTTRouter;
import com.weltetia.app.mall.init.xview.XView2Init;
import com.weltetia.app.mall.performance.PerformanceReporter;
import com.weltetia.app.mall.privacy.JDPrivacyManager;
import com.weltetia.app.mall.taronativeImpl.AdvertUtilsModule;
import com.weltetia.common.AppProperties;
import com.weltetia.common.talritia.JDTalriTiaInitializer;
import com.weltetia.common.lbs.Router.RegisterLBSRouter;
import com.weltetia.common.login.LoginRouterSetting;
import com.weltetia.common.openlinktime.DispatchRunnable;
import com.weltetia.common.openlinktime.OpenLinkTimeManager;
import com.weltetia.common.push.PushSdk;
import com.weltetia.common.unification.router.module.CashierRouterImpl;
import com.weltetia.common.unification.router.module.JDPdStyleComponentRegister;
import com.weltetia.common.unification.router.module.MyRegisterRouter;
import com.weltetia.common.unification.router.module.RegisterJDCheckoutModuleRouter;
import com.weltetia.common.unification.router.module.RegisterOrderRouter;
import com.weltetia.common.utils.BackForegroundWatcher;
import com.weltetia.common.utils.DeepDarkChangeManager;
import com.weltetia.common.utils.JDPrivacyHelper;
import com.weltetia.common.utils.ProcessUtil;
import com.weltetia.corelib.utils.Log;
import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.utils.NetUtils;
import com.weltetia.lib.lightlog.Logger;
import com.weltetia.sdk.baseinfo.BaseInfo;
import com.weltetia.sdk.talritia.util.JDTalriTiaUtils;
import com.weltetia.sdk.jdhttpdns.JDHttpDnsToolkit;
import com.weltetia.sdk.lib.privacyconfig.JDMobilePrivacyConfig;
import com.weltetia.sdk.oklog.OKLog;
import com.weltetia.sdk.oklog.OKLogConfig;
import com.weltetia.sdk.talos.LogX;
import com.weltetia.sdk.threadpool.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import app.sylanix.PayHelper;
import aura.AuraBundleConfigInitTask;
import aura.AuraConfigInitTask;
import aura.AuraInitTask;
import aura.AuraPreInitTask;
import aura.AuraPreloadBundleInitTask;
import aura.AuraUpdateInitTask;
import baseinit.AfterMobileConfigTask;
import app.init.BaseInfoIdleTask;
import app.init.BaseInfoInitTask;
import baseinit.DataMigrationCheckTask;
import baseinit.DataMigrationReportTask;
import app.init.OaidRequestTask;
import baseinit.PersonalBundlePreFetchTask;
import app.init.SelvaNexIdleTask;
import app.init.TryRequestOaidIdleTask;
import business.PubProvidedBusinessIdleTask;
import deeplink.init.DeeplinkInitTask;
import deeplink.init.DeeplinkPreParseTask;
import fireeye.FireEyeInitTask;
import hotfix2.HotfixIdleTask;
import hotfix2.HotfixInitTask;
import image.ImageInitTask;
import location.LocationForwardTask;
import location.LocationInitTask;
import mobileconfig.init.MobileConfigInitTask;
import app.init.mpaas.PageMtaInitTask;
import network.BundleDownloadTask;
import network.init.NetworkInitTask;
import network.NetworkPreInitTask;
import router.config.PlatformInitTask;
import app.router.register.JDRouterRegisterTask;
import lanvalor.LanvaLorInitTask;
import app.init.idle.LanvaLorTask;
import share.ShareInitTask;
import softkey.SoftKeyManager;
import app.startup.BaseProcessInit;
import app.startup.BetaCheckTask;
import app.startup.ConfigUpdateListener;
import app.startup.DeeplinkApplication;
import startup.DongBaseProcessInitTask;
import startup.DongMainProcessInitTask;
import startup.DongMainProcessLastTask;
import app.startup.DongdongInitTask;
import startup.EnvFlags;
import startup.ErrorProcessInit;
import app.startup.FingerprintInitTask;
import app.startup.HybridCoreInitTask;
import app.startup.HybridInitTask;
import app.startup.HybridPayLinkInitTask;
import app.startup.HybridPayLinkTask;
import app.startup.HybridPrivacyAgreeInitTask;
import app.startup.InitManager;
import app.startup.JmaChildProcessInitTask;
import app.startup.JmaInitTask;
import app.startup.JmaMainProcessInitTask;
import app.startup.LaunchTimeFixTask;
import app.startup.OpenAppPreAnalysisTask;
import startup.PlatformEnvProvider;
import app.startup.PreloadTask;
import app.startup.ProcessInit;
import startup.PushProcessInit;
import startup.RegisterCommonRouter;
import startup.SafeBoxProcessInit;
import startup.SafeModeProcessInit;
import startup.SafeProcessInit;
import app.startup.StartupHelper;
import app.startup.StartupIdleTask;
import startup.WatchDogProcessInit;
import ag.TaroNativeInitTask;
import toast.ToastInitTask;
import union.UnionInitTask;
import app.fendania.FendaNiaInitTask;
import performance.PerformanceFlags;
import performance.jd.jdreportperformance.JDReportInterface;

/**
 * Holds per-process init state: init fills isMainProcess and processInitLifeCycle, and the
 * callbacks flip initStatus and lazyInit once the lifecycle is allowed to run.
 */
class JDAppLikeInitImpl implements IJDAppLikeInit {
    /**
     * Directory and key passed to the lookup in reThrowInit together with "abTest".
     */
    private static final String CRASH_SETTINGS_DIR = "crashSettings";
    private static final String KEY_INIT_RETHROW = "initRethrow";

    /**
     * False until onBaseContextAttached finds privacy accepted or a non-main process, or reInit
     * runs the deferred lifecycle; it gates every forward to processInitLifeCycle and stops reInit
     * from running the lifecycle a second time.
     */
    private final AtomicBoolean initStatus = new AtomicBoolean(false);
    /**
     * Starts true and becomes false once initialization is no longer deferred, either in
     * onBaseContextAttached or right before onCreate calls reInit.
     */
    private boolean lazyInit = true;
    /**
     * Set in onBaseContextAttached only when privacy is not accepted and
     * AppProperties.isWaiMaiApp() is false; onCreate reads it to decide whether to call reInit.
     */
    private boolean visitModeInit = false;
    ProcessInitLifeCycle processInitLifeCycle;
    /**
     * Written inside init by the process check; it stays false until then, so an
     * onBaseContextAttached call made before init treats the process as non-main and initializes
     * eagerly.
     */
    boolean isMainProcess = false;

    @Override
    public boolean initStatus() {
        return initStatus.get();
    }

    @Override
    public boolean isLazyInit() {
        return lazyInit;
    }

    @Override
    public void init(Application application) {
        BaseInfo.setContext(application);
        // Base for initJDSDKTime, which covers config building and JdSdk setup and is reported
        // under "initJDSDK" in the main process.
        long start = SystemClock.elapsedRealtime();
        int envFlag = EnvFlags.value;
        // 初始化GlobalEnvConfig
        int pkgFlavor = 0;
        // These fixed values feed the builder below; changing one changes the config JdSdk is
        // initialized with.
        boolean isGoogleChannel = false;
        boolean isHarmonyHybrid = false;
        boolean abi64 = true;
        int pkgType = 3;
        boolean buildConfig = false;
        boolean isPrivacyOffline = false;
        boolean isInternalTest = false;
        GlobalEnvConfig.Builder builder = GlobalEnvConfig.Builder.create(application)
                .setBuildConfig(buildConfig)
                .setGoogleChannel(isGoogleChannel)
                .setHarmonyHybridPkg(isHarmonyHybrid)
                .setIsArm64Only(abi64)
                .setPkgType(pkgType)
                .setPkgFlavor(pkgFlavor)
                .setPrivacyOffline(isPrivacyOffline)
                .setDefaultTestEnv(isInternalTest);
        AtomicBoolean initState = InitState.started;
        // platformEnv and the ABI string are added after the flags; the finished config goes into
        // JdSdk.init before any JdSdk accessor used later in this method, such as
        // getBuildConfigDebug or getApplicationContext.
        GlobalEnvConfig config = builder
                .platformEnv(new PlatformEnvProvider())
                .setAuraBundleAbi("arm64-v8a")
                .build();
        // 初始化JdSdk
        JdSdk.getInstance().init(config);
        JdSdk.getInstance().setOriginResource(application.getResources());
        // Network utilities get the ABI from ProcessUtil at runtime, not from the abi64 flag
        // above.
        NetUtils.setIs64Bit(ProcessUtil.is64bit());
        long initJDSDKTime = SystemClock.elapsedRealtime() - start;
        OpenLinkTimeManager.getInstance().jdSdkInited();
        // ############------ 注册初始化任务 ------##############
        InitManager.register("PersonalBundlePreFetch", true, false, false, new PersonalBundlePreFetchTask());
        // 预加载DeepLink 解析
        InitManager.register("DeeplinkPreParse", true, false, false, new DeeplinkPreParseTask());
        // Each registration name is the key that a later InitManager.initTask call uses, such as
        // "initBaseInfo", "initMobileConfig", "LanvaLorInitTask" and "CheckDataMigrationTask"
        // below. Renaming a task means changing both places.
        InitManager.register("DongHybridPrivacyAgreeTask", true, false, false, new HybridPrivacyAgreeInitTask());
        InitManager.register("NetworkInitTask", true, false, false, new NetworkPreInitTask());
        InitManager.register("JDLocationInitTask", true, false, false, new LocationInitTask());
        // jma通信初始化
        InitManager.register("JMABaseProcess", true, false, false, new JmaChildProcessInitTask());
        // Aura 预初始化
        InitManager.register("AuraPreInit", true, false, false, new AuraPreInitTask());
        InitManager.register("OpenAppPreAnalysis", false, false, false, new OpenAppPreAnalysisTask());
        InitManager.register("StartupIdleTask", true, false, false, new StartupIdleTask());
        InitManager.register("DongHybridInitTask", true, false, false, new HybridInitTask());
        InitManager.register("initXView2Task", true, false, false, new XView2Init());
        InitManager.register("AuraConfigAndUpdateInit", true, false, false, new AuraConfigInitTask());
        InitManager.register("JMATask", true, false, false, new JmaInitTask());
        // 安全进程初始化
        InitManager.register("LanvaLorInitTask", true, false, false, new LanvaLorInitTask());
        // 获取OAID
        InitManager.register("requestOAID", false, true, true, new OaidRequestTask());
        InitManager.register("JDLocationInitTaskForward", true, false, false, new LocationForwardTask());
        InitManager.register("AuraBundleConfigInit", true, false, false, new AuraBundleConfigInitTask());
        InitManager.register("BaseInfoIdleTask", false, false, false, new BaseInfoIdleTask());
        InitManager.register("MPaaSPageMtaInit", true, false, false, new PageMtaInitTask());
        // 补丁
        InitManager.register("HotfixInitTask", true, true, false, new HotfixInitTask());
        InitManager.register("DongHybridBaseProcessInitTask", true, false, false, new DongBaseProcessInitTask());
        InitManager.register("ReportDataMigrationTask", false, false, true, new DataMigrationReportTask());
        InitManager.register("initTaroNative", true, false, false, new TaroNativeInitTask());
        InitManager.register("LanvaLorIdleTask", true, false, false, new LanvaLorTask());
        InitManager.register("AuraInit", true, false, false, new AuraInitTask());
        InitManager.register("DongHybridMainProcessInitTask", true, false, false, new DongMainProcessInitTask());
        // 初始化登录
        InitManager.register("LoginTask", true, false, false, new LoginTask());
        InitManager.register("DongHybridMainProcessLastTask", true, false, false, new DongMainProcessLastTask());
        // 指纹识别
        InitManager.register("FingerInit", true, false, false, new FingerprintInitTask());
        // 长者模式初始化
        InitManager.register("JDTalriTiaInitializer", true, false, false, new JDTalriTiaInitializer());
        InitManager.register("CaloriesInitTask", true, false, false, new CaloriesInitTask());
        InitManager.register("initdongworker", true, false, false, new FendaNiaInitTask());
        InitManager.register("PlatformInitTask", true, false, false, new PlatformInitTask());
        InitManager.register("JDToastInitTask", true, false, false, new ToastInitTask());
        InitManager.register("DongHybridPayLinkOptimizedTask", true, false, false, new HybridPayLinkTask());
        InitManager.register("PubProvidedBusinessIdleTask", false, true, false, new PubProvidedBusinessIdleTask());
        InitManager.register("JDUnionTask", true, false, false, new UnionInitTask());
        InitManager.register("PtLoginTask", true, false, false, new PtLoginTask());
        InitManager.register("JdHomeBaseInit", true, false, false, new LiteHomeBaseInit());
        // message
        InitManager.register("Messagelib", true, false, false, new MessageLibInit());
        InitManager.register("AuraPreloadBundleInit", true, false, false, new AuraPreloadBundleInitTask());

        InitManager.register("AuraUpdateInit", true, false, false, new AuraUpdateInitTask());

        InitManager.register("JDShareInit", true, false, false, new ShareInitTask());
        InitManager.register("JDImageInitTask", true, false, false, new ImageInitTask());
        InitManager.register("DongHybridPayLinkOriginalTask", true, false, false, new HybridPayLinkInitTask());
        InitManager.register("NetworkInitIdleTask", false, false, false, new NetworkInitTask());
        InitManager.register("DongdongInitTask", true, false, false, new DongdongInitTask());
        InitManager.register("TryRequestOaidIdleTask", false, false, true, new TryRequestOaidIdleTask());
        InitManager.register("CheckDataMigrationTask", false, false, false, new DataMigrationCheckTask());
        InitManager.register("FireEyeInit", true, false, false, new FireEyeInitTask());
        InitManager.register("DongHybridCoreInitTask", true, false, false, new HybridCoreInitTask());
        InitManager.register("initMobileConfig", true, false, false, new MobileConfigInitTask());
        InitManager.register("BundleDownloadHeavyTask", true, false, false, new BundleDownloadTask());
        InitManager.register("LoginConfigTask", true, false, false, new LoginConfigTask());
        InitManager.register("initBaseInfo", true, false, false, new BaseInfoInitTask());
        InitManager.register("DeeplinkInit", true, false, false, new DeeplinkInitTask());
        InitManager.register("TaroSDKInitTask", true, false, false, new TaroSDKInitTask());

        // HotfixIdleTask is the only registration here with all three flags set to true.
        InitManager.register("HotfixIdleTask", true, true, true, new HotfixIdleTask());

        InitManager.register("SelvaNexIdleTask", false, false, true, new SelvaNexIdleTask());
        // jma 通信初始化MainProcess
        InitManager.register("JMAMainProcess", true, false, false, new JmaMainProcessInitTask());
        // 任务组
        {
            // 监听应用切换前后台
            ArrayList<Runnable> backToForegroundTasks = new ArrayList<>();
            // Each group is an ArrayList filled in the order shown and stored in
            // InitManager.taskGroups under its key.
            backToForegroundTasks.add(new BackToForegroundLoginRouter());
            InitManager.taskGroups.put("onBackToForeground", backToForegroundTasks);
            // 需要在mobileConfig之后初始化的task
            ArrayList<Runnable> afterMobileConfigTasks = new ArrayList<>();
            // These three run through runTaskGroup("InitAfterMobileConfig") later in init, after
            // initMobileConfig and LanvaLorInitTask have been run, which is the ordering the group
            // name refers to.
            afterMobileConfigTasks.add(new LaunchTimeFixTask());
            afterMobileConfigTasks.add(new AfterMobileConfigTask());
            // Fully qualified because the imported MobileConfigInitTask from mobileconfig.init is
            // a different class, registered above as "initMobileConfig".
            afterMobileConfigTasks.add(new app.init.MobileConfigInitTask());
            InitManager.taskGroups.put("InitAfterMobileConfig", afterMobileConfigTasks);
            // 路由注册
            ArrayList<Runnable> routerTasks = new ArrayList<>();
            // The "JDRouter" group is only collected here; init itself never runs it.
            routerTasks.add(new RegisterOrderRouter());
            routerTasks.add(new RegisterCommonRouter());
            routerTasks.add(new RegisterLBSRouter());
            routerTasks.add(new JDPdStyleComponentRegister());
            routerTasks.add(new RegisterJDCheckoutModuleRouter());
            routerTasks.add(new CashierRouterImpl());
            routerTasks.add(new JDRouterRegisterTask());
            // Fully qualified to tell it apart from the imported JDPdStyleComponentRegister added
            // four entries earlier.
            routerTasks.add(new com.jd.lib.productdetail.core.register.JDPdStyleComponentRegister());//商详星云组件注册
            routerTasks.add(new LoginRouterSetting());//登录路由
            routerTasks.add(new RegisterTTTRouter());
            routerTasks.add(new MyRegisterRouter());
            routerTasks.add(new MessageRouterInit());
            InitManager.taskGroups.put("JDRouter", routerTasks);
        }
        // ############------ 初始化任务模块 ------##############
        InitManager.initTask(application, "SPI_INIT_TASK");
        // Assignment inside the condition: isMainProcess is stored on the instance here for
        // onBaseContextAttached, and the executor work, core-thread start and global idle-task
        // thread happen only in the main process.
        if (isMainProcess = ProcessUtil.isMainProcess()) {
            StartupHelper.getPrimaryExecutor().execute(new o_2(application, 5));
            ThreadManager.preStartCoreThreads(13, true);
            GlobalIdleTaskInitializer.startInitThread();
        }
        // Every process except the push process marks the push SDK with LUNCH_BY_JDMALL.
        if (!ProcessUtil.isPushProcess()) {
            PushSdk.getInstance().setLunchFlag(PushSdk.getInstance().LUNCH_BY_JDMALL);
        }

        // Read once and reused for every privacy-gated step below, so a change in acceptance
        // during init is not picked up.
        boolean acceptPrivacy = JDPrivacyHelper.isAcceptPrivacy(application);
        if (acceptPrivacy && isMainProcess) {
            // The preload config is read off the calling thread; any Throwable inside is only
            // logged through StartupHelper.logger and init goes on, and StartupHelper.config stays
            // null until this runs.
            ThreadManager.light().post(() -> {
                try {
                    StartupHelper.config = StartupHelper.readPreloadConfig(application);
                    // preloadSp and preInitThread only matter when preload is true;
                    // LogX.preloadStrategy runs whenever preload is true.
                    if (StartupHelper.config.preload) {
                        // 预加载SP
                        if (StartupHelper.config.preloadSp) {
                            StartupHelper.getSecondaryExecutor().execute(new n_2(application, 8));
                        }

                        LogX.preloadStrategy(application);

                        // 预初始化OkHttpClient
                        if (StartupHelper.config.preInitThread) {
                            JDHttpDnsToolkit.initOkHttpClient();
                        }
                    }
                } catch (Throwable e) {
                    StartupHelper.logger.e(e);
                }
            });
        } else {
            //noinspection AssignmentToStaticFieldFromInstanceMethod
            AppStartUtil.mtaData = null;
        }
        // 配置调试开关
        long initLogStart = SystemClock.elapsedRealtime();
        new OKLogConfig()
                .setDebug(SoftKeyManager.getInstance().isDebug())
                .start();
        // 配置打印开关
        Log.init();
        long initLogHelperTime = SystemClock.elapsedRealtime() - initLogStart;
        // BaseInfo初始化
        long BaseInfoInitStart = SystemClock.elapsedRealtime();
        // initBaseInfo runs before initMobileConfig; the elapsed time around this call becomes
        // BaseInfoInitTime.
        InitManager.initTask(application, "initBaseInfo");
        long BaseInfoInitTime = SystemClock.elapsedRealtime() - BaseInfoInitStart;
        // StartupHelper.config is assigned by the light-thread post above, so BetaCheckTask is
        // posted only if that read has already finished by now; otherwise config is null and the
        // step is skipped.
        if (acceptPrivacy && isMainProcess && StartupHelper.config != null && StartupHelper.config.preload
                && StartupHelper.config.preInitConfiguration) {
            ThreadManager.light().post(new BetaCheckTask());
        }

        // JDMobileConfig相关初始化
        long initJDMobileConfigStartTime = SystemClock.elapsedRealtime();
        // Passed the application context rather than the Application itself, unlike the
        // neighbouring initTask calls.
        InitManager.initTask(application.getApplicationContext(), "initMobileConfig");
        long initJDMobileConfigTime = SystemClock.elapsedRealtime() - initJDMobileConfigStartTime;
        // Runs in every process, before the early return that ends init for the LanvaLor process.
        InitManager.initTask(application, "LanvaLorInitTask");

        SystemClock.elapsedRealtime();
        // Main process with privacy accepted only: register the config listener, queue class and
        // SP preloading, and start performance reporting.
        if (acceptPrivacy && isMainProcess) {
            final Logger logger = StartupHelper.logger;
            JDMobileConfig.getInstance().registerListener(new ConfigUpdateListener());

            // Like the BetaCheckTask check, these branches read StartupHelper.config directly, so
            // they are skipped if the asynchronous read has not completed.
            if (StartupHelper.config != null && StartupHelper.config.preload) {

                if (StartupHelper.config.preloadClass) {
                    final ClassLoader classLoader = application.getClassLoader();

                    // Class preloading gets the application's class loader and runs on the primary
                    // executor.
                    StartupHelper.getPrimaryExecutor().execute(new AdvertUtilsModule(2, classLoader, application));
                }

                ThreadManager.light().post(new PreloadTask());

                // 其他预加载
                if (StartupHelper.config.preloadSp) {
                    StartupHelper.getSecondaryExecutor().execute(new DispatchRunnable(application, 2));
                }
            }

            {
                // getAndSet lets the reporter start at most once per process, even if init is
                // entered again; exceptions from PerformanceReporter.init are swallowed so they
                // cannot stop init.
                if (!PerformanceFlags.reported.getAndSet(true)) {
                    if (OKLog.D) {
                        android.util.Log.getStackTraceString(new Throwable());
                    }
                    try {
                        // 收集性能数据
                        PerformanceReporter.init(application);
                    } catch (Exception e) {
                    }
                }
            }
        }

        // Runs LaunchTimeFixTask, AfterMobileConfigTask and app.init.MobileConfigInitTask in every
        // process, after mobile config and LanvaLor init.
        InitManager.runTaskGroup("InitAfterMobileConfig");

        // ############------ 设置隐私全局配置 ------##############
        JDMobilePrivacyConfig.getInstance().init(new PayHelper(), "1", JdSdk.getInstance().getBuildConfigDebug());

        // The "JdHomeAppInit" task is requested only for the privacy-accepted main process.
        if (acceptPrivacy && isMainProcess) {
            InitManager.initTask(JdSdk.getInstance().getApplicationContext(), "JdHomeAppInit");
        }

        JDReportInterface.setInitCheck(
                androidx.core.text.b_2.a("performanceReporter", "extinfo", "check_init", "", "1"),
                androidx.core.text.b_2.a("performanceReporter", "extinfo", "sub_process_realtime", "", "1"));
        long initLogXTimeStart = SystemClock.elapsedRealtime();
        // SoftKeyManager learns the privacy decision here; the time spent is reported as
        // "initLogX".
        SoftKeyManager.getInstance().onPrivacyAccepted(acceptPrivacy);
        long initLogXTime = SystemClock.elapsedRealtime() - initLogXTimeStart;
        // 数据迁移检查
        InitManager.initTask(application, "CheckDataMigrationTask");
        // 安全进程不再继续初始化
        if (ProcessUtil.isLanvaLor()) {
            // The LanvaLor process stops here, so processInitLifeCycle stays null,
            // BackForegroundWatcher is not started, no timings are appended, and
            // onBaseContextAttached, onCreate and reInit all skip the lifecycle calls.
            return;
        }
        // ############------ 生命周期管理 ------##############
        if (ProcessUtil.isMainProcess()) {
            // The first matching branch wins, so the main and push checks take precedence over the
            // later process kinds, and a process matching none gets BaseProcessInit; only
            // MainProcessInit gets a fresh timingData map.
            MainProcessInit mainProcessInit = new MainProcessInit();
            mainProcessInit.timingData = new HashMap<>();
            processInitLifeCycle = mainProcessInit;
        } else if (ProcessUtil.isPushProcess()) {
            processInitLifeCycle = new PushProcessInit();
        } else if (ProcessUtil.isPatchProcess()) {
            processInitLifeCycle = new ProcessInit();
        } else if (ProcessUtil.isSafeModeProcess()) {
            processInitLifeCycle = new SafeModeProcessInit();
        } else if (ProcessUtil.isWatchDogProcess()) {
            processInitLifeCycle = new WatchDogProcessInit();
        } else if (ProcessUtil.isErrorProcess()) {
            processInitLifeCycle = new ErrorProcessInit();
        } else if (ProcessUtil.isHeapAnalysisProcess()) {
            processInitLifeCycle = new DeeplinkApplication();
        } else if (ProcessUtil.isLanvaLor()) {
            processInitLifeCycle = new SafeProcessInit();
        } else if (ProcessUtil.isSafeBoxProcess()) {
            processInitLifeCycle = new SafeBoxProcessInit();
        } else {
            processInitLifeCycle = new BaseProcessInit();
        }

        // Started for every process that reaches this point, after the lifecycle object is chosen.
        BackForegroundWatcher.getInstance().init(application);

        if (ProcessUtil.isMainProcess()) {
            // Millisecond durations from elapsedRealtime differences; for example a start at 1000
            // and JdSdk done at 1040 gives initJDSDK = 40. They are appended under
            // "application.attach".
            HashMap<String, Object> timings = new HashMap<>();
            timings.put("initJDSDK", initJDSDKTime);
            timings.put("LogHelperInit", initLogHelperTime);
            timings.put("BaseInfoInit", BaseInfoInitTime);
            timings.put("initJDMobileConfig", initJDMobileConfigTime);
            timings.put("initLogX", initLogXTime);
            LTManager.getInstance().appendTimingData(timings, "application.attach");
        }

        SoftKeyManager.logInfo("JDAppLikeInitImpl.init() finish");
    }

    private void injectBuildConfig(Application application) {
    }

    @Override
    public void onBaseContextAttached(Context context) {
        SoftKeyManager.logInfo("JDAppLikeInitImpl.onBaseContextAttached() start");
        // In the main process without accepted privacy, initStatus stays false and lifecycle
        // forwarding waits; in every other case initialization is eager.
        boolean isAcceptPrivacy = JDPrivacyHelper.isAcceptPrivacy(context);
        // 同意隐私声明或者是其他进程，自行初始化
        // 非主App进程
        if (isAcceptPrivacy || !this.isMainProcess) {
            this.initStatus.set(true);
            this.lazyInit = false;
        }
        // 游客模式
        if (!isAcceptPrivacy && !AppProperties.isWaiMaiApp()) {
            // Visit mode turns on only if the privacy dialog has already been shown; onCreate then
            // calls reInit.
            visitModeInit = JDPrivacyManager.getInstance().hasShowPrivacyDialog();
        }
        // processInitLifeCycle is null before init and in the LanvaLor process, so the forward is
        // skipped there.
        if (this.processInitLifeCycle != null && this.initStatus.get()) {
            this.processInitLifeCycle.onBaseContextAttached(context);
        }
        SoftKeyManager.logInfo("JDAppLikeInitImpl.onBaseContextAttached() finish");
    }

    /**
     * Forwards each configuration change to dark-mode handling and then to JDTalriTiaUtils,
     * independent of initStatus.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // 深色模式
        DeepDarkChangeManager.getInstance().handleUIModeConfiguration(newConfig);
        // 长者模式
        JDTalriTiaUtils.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        SoftKeyManager.logInfo("JDAppLikeInitImpl.onCreate() start");
        // The lifecycle's onCreate runs here only when onBaseContextAttached already ran its
        // counterpart, keeping the two phases paired.
        if (this.processInitLifeCycle != null && this.initStatus.get()) {
            this.processInitLifeCycle.onCreate();
        }
        // Main-process visit mode: lazyInit is cleared and reInit runs both lifecycle phases now,
        // using the JdSdk application context.
        if (!this.initStatus.get() && visitModeInit) {
            //游客模式，如果同意隐私协议后进行的初始化
            this.lazyInit = false;
            reInit();
        }
        SoftKeyManager.logInfo("JDAppLikeInitImpl.onCreate() finish");
    }

    @Override
    public void reInit() {
        // Does nothing if init has not chosen a lifecycle or initialization already happened;
        // initStatus is set only after both phases return, so an exception from either leaves it
        // false.
        if (this.processInitLifeCycle != null && !this.initStatus.get()) {
            SoftKeyManager.logInfo("JDAppLikeInitImpl.reInit() start");
            this.processInitLifeCycle.onBaseContextAttached(JdSdk.getInstance().getApplicationContext());
            this.processInitLifeCycle.onCreate();
            this.initStatus.set(true);
            SoftKeyManager.logInfo("JDAppLikeInitImpl.reInit() finish");
        }
    }

    /**
     * 初始化阶段出现crash时是否重新throw出去
     *
     * @return reThrow
     */
    @Override
    public boolean reThrowInit() {
        return androidx.core.text.b_2.a("abTest", CRASH_SETTINGS_DIR, KEY_INIT_RETHROW, "0", "1");
    }
}
