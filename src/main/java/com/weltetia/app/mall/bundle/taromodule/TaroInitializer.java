/*
 * Starts the Taro runtime, choosing from a remote-config strategy between eager start-up, lazy
 * start-up and a later forced start, and gets its native libraries loaded. On the isMclock path,
 * init or forceInit may first install the Taro bundle through the Aura install manager and set
 * needWaitSoLoad. The install success callback, installTaroBundle or a delayed startFirstFrame
 * then sets firstFrame, the gate preloadSo checks before it queues SoPreloadTask to run
 * runPreloadSo on the load-so executor. initTaroSDK, run directly or from a lazy-init callback,
 * builds the config and registers bindings, modules and components, and reportBiz sends the
 * timings.
 */
package com.weltetia.app.mall.bundle.taromodule;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.facebook.soloader.SoLoader;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.app.mall.bundle.mobileConfig.JDMoblieConfigListener;
import com.weltetia.app.mall.bundle.taromodule.component.TrafficMapManager;
import com.weltetia.app.mall.bundle.taromodule.component.SecondaryViewManager;
import com.weltetia.app.mall.bundle.taromodule.component.map.MapViewManager;
import com.weltetia.app.mall.bundle.taromodule.module.TaroDeviceModuleImpl;
import com.weltetia.app.mall.bundle.taromodule.module.TaroJDAdvertModuleImpl;
import com.weltetia.app.mall.bundle.taromodule.module.TaroJDBaseInfoModuleImpl;
import com.weltetia.app.mall.bundle.taromodule.module.TaroJDMobileConfigModuleImpl;
import com.weltetia.app.mall.bundle.taromodule.module.TaroJDModeModuleImpl;
import com.weltetia.app.mall.bundle.taromodule.module.TaroJDNotificationModuleImpl;
import com.weltetia.app.mall.bundle.taromodule.module.TaroJDReminderModuleImpl;
import com.weltetia.app.mall.bundle.taromodule.module.TaroJDSecretModuleImpl;
import com.weltetia.app.mall.bundle.taromodule.module.TaroNetworkModuleImpl;
import com.weltetia.app.mall.bundle.taromodule.module.TaroInteractionModuleImpl;
import com.weltetia.app.mall.bundle.taromodule.module.TaroJDASRModuleImpl;
import com.weltetia.app.mall.bundle.taromodule.module.TaroJDAddressModuleImpl;
import com.weltetia.app.mall.bundle.taromodule.module.TaroJDAppRouterModuleImpl;
import com.weltetia.app.mall.bundle.taromodule.module.TaroJDClipboardModuleImpl;
import com.weltetia.app.mall.bundle.taromodule.module.TaroJDDRAModuleImpl;
import com.weltetia.app.mall.bundle.taromodule.module.TaroJDHRMNMessageModuleImpl;
import com.weltetia.app.mall.bundle.taromodule.module.TaroJDInteractionModuleImpl;
import com.weltetia.app.mall.bundle.taromodule.module.TaroJDLocationModuleImpl;
import com.weltetia.app.mall.bundle.taromodule.module.TaroJDMailModuleImpl;
import com.weltetia.app.mall.bundle.taromodule.module.TaroJDMtaModuleImpl;
import com.weltetia.app.mall.bundle.taromodule.module.TaroJDNavigateModuleImpl;
import com.weltetia.app.mall.bundle.taromodule.module.TaroJDRouterModuleImpl;
import com.weltetia.app.mall.bundle.taromodule.module.TaroJDThemeModuleImpl;
import com.weltetia.app.mall.bundle.taromodule.module.network.TaroJDNetworkModuleImpl;
import com.weltetia.app.mall.bundle.taromodule.module.storage.TaroStorageModuleImpl;
import com.weltetia.app.mall.bundle.taromodule.utils.ReportUtils;
import com.weltetia.app.mall.init.AsyncUtil;
import com.weltetia.aura.provided.api.AuraInstallRequest;
import com.weltetia.aura.provided.api.IAuraInstallManager;
import com.weltetia.aura.sdk.update.AuraUpdateManager;
import com.weltetia.aura.serviceloder.AuraServiceLoader;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.auraSetting.AuraBundleConfig;
import com.weltetia.sdk.baseinfo.BaseInfo;
import com.weltetia.sdk.jdcrashreport.JdCrashReport;
import com.weltetia.sdk.threadpool.ThreadManager;
import com.zenvevik.api.TaroAppContext;
import com.zenvevik.api.TaroConfig;
import com.zenvevik.api.TaroContext;
import com.zenvevik.api.binding.TaroBundleManagerBinding;
import com.zenvevik.api.binding.TaroCaughtExceptionBinding;
import com.zenvevik.api.binding.TaroConfigBinding;
import com.zenvevik.api.binding.TaroFontBinding;
import com.zenvevik.api.binding.TaroGlobalParamsBinding;
import com.zenvevik.api.binding.TaroImageLoaderBinding;
import com.zenvevik.api.binding.TaroMonitorBinding;
import com.zenvevik.api.binding.TaroNetworkBinding;
import com.zenvevik.api.binding.TaroSystemInfoBinding;
import com.zenvevik.api.component.ITaroViewManager;
import com.zenvevik.api.component.TaroComponentRegistry;
import com.zenvevik.api.module.TaroModule;
import com.zenvevik.api.module.TaroModuleRegistry;
import com.zenvevik.api.util.TaroSDKInitHelper;
import com.zenvevik.api.util.TaroTraceUtil;

import app.taro2.BundleDownloader;
import app.taro2.ExceptionReporter2;
import app.taro2.FontBindingImpl;
import app.taro2.GlobalParamsBindingImpl;
import app.taro2.ImageLoaderBindingImpl;
import app.taro2.SystemInfoBindingImpl;
import app.taro2.TaroBundleManager2;
import app.taro2.TaroConfigImpl;
import app.taro2.TaroMonitorReporter;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import performance.jd.jdreportperformance.JDReportInterface;
import performance.jd.jdreportperformance.bizmonitor.BizMonitorParam;

public final class TaroInitializer {
    /**
     * Bundle name checked for readiness and passed to every install request; it is also the
     * package prefix of the helper class loaded by reflection.
     */
    private static final String TARO_BUNDLE_NAME = "com.jd.lib.tarodynamic";
    /**
     * Start-up strategy read from remote config in init and set to "1" by forceInit; volatile
     * because callbacks and executor tasks read it. "0" runs initTaroSDK at once, "1" arms lazy
     * init, and "2" makes isEnable false until Taro is initialized and makes preloadSo decline.
     */
    private static volatile String strategy = "1";
    /**
     * Gate for preloadSo: nothing is preloaded until this is true. The compareAndSet calls in
     * init's install listener and in startFirstFrame let only the first of those two callers set
     * it and preload.
     */
    private static final AtomicBoolean firstFrame = new AtomicBoolean(false);
    /**
     * Set to true when an isMclock start finds the Taro bundle not prepared; it is handed to
     * setLazyInit and blocks startFirstFrame, and no method here sets it back to false.
     */
    private static final AtomicBoolean needWaitSoLoad = new AtomicBoolean(false);
    /**
     * So-loader task created by initAuraLoader and passed to TaroSDKInitHelper.loadSo; it stays
     * null unless an isMclock branch of init or forceInit has run.
     */
    private static Runnable auraLoader = null;

    /**
     * Factories used as method references in initTaroSDK; each ignores its argument and returns a
     * new instance.
     */
    public static ITaroViewManager createDefaultViewManager(Context context) {
        return new TrafficMapManager();
    }

    public static TaroModule createAdvertModule(TaroContext context) {
        return new TaroJDAdvertModuleImpl();
    }

    public static TaroModule createBaseInfoModule(TaroContext taroContext) {
        return new TaroJDBaseInfoModuleImpl();
    }

    public static TaroModule createDeviceModule(TaroContext taroContext) {
        return new TaroDeviceModuleImpl();
    }

    public static TaroModule createModeModule(TaroContext taroContext) {
        return new TaroJDModeModuleImpl();
    }

    public static TaroModule createReminderModule(TaroContext taroContext) {
        return new TaroJDReminderModuleImpl();
    }

    public static TaroModule createNetworkModule(TaroContext taroContext) {
        return new TaroNetworkModuleImpl();
    }

    public static TaroModule createNotificationModule(TaroContext taroContext) {
        return new TaroJDNotificationModuleImpl();
    }

    public static TaroModule createMobileConfigModule(TaroContext taroContext) {
        return new TaroJDMobileConfigModuleImpl();
    }

    public static TaroModule createSecretModule(TaroContext taroContext) {
        return new TaroJDSecretModuleImpl();
    }

    public static ITaroViewManager createMapViewManager(Context context) {
        return new MapViewManager();
    }

    public static ITaroViewManager createSecondaryViewManager(Context context) {
        return new SecondaryViewManager();
    }

    /**
     * Reads the strategy. "0" initializes Taro synchronously and reports timings, "1" arms lazy
     * init and possibly starts a bundle install first, and any other value does nothing here,
     * leaving forceInit to start Taro later.
     */
    public static void init(Context context, final boolean dev) {
        int appType = JdSdk.getInstance().getPkgFlavor();
        // Flavor 3 or app type 8 takes the path that checks, and if needed installs, the Taro Aura
        // bundle before the native libraries may load.
        final boolean isMclock = appType == 3 ||
                BaseInfo.getAppType() == 8;
        long start = SystemClock.elapsedRealtime();
        // "1" applies when the config has no value; the result also drives preloadSo, isEnable and
        // the reported strategy label.
        strategy = JDMobileConfig.getInstance().getConfig("taro", "init", "strategy", "1");

        if (TextUtils.equals("0", strategy)) {
            long initStart = SystemClock.elapsedRealtime();
            //原始启动初始化策略
            initTaroSDK(context, dev, false);
            long end = SystemClock.elapsedRealtime();
            // launchTime includes the config lookup above, while cost covers initTaroSDK only;
            // e.g. start 100, initStart 105 and end 180 give launchTime 80 and cost 75.
            long launchTime = end - start;
            long cost = end - initStart;
            reportBiz(cost, launchTime, strategy);
        } else if (TextUtils.equals("1", strategy)) {
            if (isMclock) {
                // Runs before any loadSo call so runPreloadSo has a loader to pass.
                initAuraLoader();
                //判断taro框架是否安装完成
                AuraBundleConfig config = AuraBundleConfig.getInstance();
                // Uses isBundlePrepared here, while installTaroBundle checks isBundlePreparedV2.
                if (!config.isBundlePrepared(TARO_BUNDLE_NAME)) {
                    //下载完成之前不允许调用taro相关功能，需要先安装组件
                    needWaitSoLoad.set(true);
                    // With no initialized Aura update manager nothing can be installed, so the
                    // failure is reported and init returns before setLazyInit, and this call
                    // leaves Taro with no lazy-init callback.
                    if (!AuraUpdateManager.getInstance().isHasInit()) {
                        ReportUtils.reportException(
                                TaroTraceUtil.makeExceptionData(1,
                                        TaroCaughtExceptionBinding.TaroExceptionData.Level.ERROR, -1L,
                                        System.currentTimeMillis(),
                                        "Taro Init fail:needWaitSoLoad but Aura " +
                                                "sdk not " +
                                                "Init",
                                        "", null));
                        return;
                    }

                    IAuraInstallManager auraInstallManager = AuraServiceLoader.get(JdSdk.getInstance().getApplicationContext(),
                            IAuraInstallManager.class);
                    // Download type 1. On success the compareAndSet lets only the first to set
                    // firstFrame (this listener or startFirstFrame) start preloading; on failure
                    // the exception text, if any, is appended to the report.
                    AuraInstallRequest auraInstallRequest = new AuraInstallRequest.Builder()
                            .setBundleName(TARO_BUNDLE_NAME).setDownloadType(1)
                            .addOnSuccessListener(new AuraInstallRequest.IOnSuccessListener() {
                                @Override
                                public void onSuccess() {
                                    if (firstFrame.compareAndSet(false, true)) {
                                        //下载完成通知标记状态，检查首帧状态
                                        preloadSo();
                                    }
                                }
                            }).addOnFailerListener(new AuraInstallRequest.IOnFailerListener() {
                                @Override
                                public void onFailure(Exception exception) {
                                    String error = "init auraInstallManager " +
                                            ":onFailure ";
                                    if (exception != null) {
                                        error = error + exception;
                                    }
                                    ReportUtils.reportException(
                                            TaroTraceUtil.makeExceptionData(1,
                                                    TaroCaughtExceptionBinding.TaroExceptionData.Level.ERROR, -1L,
                                                    System.currentTimeMillis(),
                                                    error,
                                                    "", null));
                                }
                            }).build();
                    // startInstall is followed straight away by the lazy-init setup below, with
                    // needWaitSoLoad already true.
                    auraInstallManager.startInstall(context, auraInstallRequest);
                }
            }
            TaroAppContext appContext = TaroAppContext.INSTANCE;
            //异步初始化开关
            appContext.setInitSwitch(new TaroAppContext.InitSwitch() {
                @Override
                public final boolean onNewAsync() {
                    return androidx.core.graphics.k.e("taro", "init", "asyncWithLoad",
                            "0", "1");
                }
            });
            // needWaitSoLoad is read at this moment, so it reflects the bundle check above. onInit
            // runs initTaroSDK in performInit mode and reports its duration as both load and total
            // time.
            appContext.setLazyInit(needWaitSoLoad.get(), new TaroAppContext.InitCallback() {
                @Override
                public void onFail(String error) {
                    ReportUtils.reportException(TaroTraceUtil.makeExceptionData(1,
                            TaroCaughtExceptionBinding.TaroExceptionData.Level.ERROR,
                            -1L, System.currentTimeMillis(), "TaroInitializer fail to init " +
                                    "Taro: " + error, "", null));
                }

                @Override
                public void onInit() {
                    long initStart = SystemClock.elapsedRealtime();
                    initTaroSDK(context, dev, true);
                    long end = SystemClock.elapsedRealtime();
                    long cost = end - initStart;
                    reportBizTiming(cost, cost, strategy);
                }
            });
            // A non-zero waitTime schedules startFirstFrame that many milliseconds later on the
            // main handler, e.g. "1500" runs it after 1.5 s. A non-numeric value throws in
            // parseInt and is ignored, so nothing is scheduled, and the default "0" schedules
            // nothing either.
            String waitTimeStr = JDMobileConfig.getInstance().getConfig("taro",
                    "init", "waitTime", "0");
            if (!TextUtils.equals("0", waitTimeStr)) {
                try {
                    int waitTime = Integer.parseInt(waitTimeStr);
                    ThreadManager.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startFirstFrame();
                        }
                    }, waitTime);
                } catch (Exception ignore) {
                }
            }
        }
    }

    /**
     * Creates a new loader on each call and hands it to the Taro SDK, replacing any earlier one
     * held in auraLoader.
     */
    private static void initAuraLoader() {
        auraLoader = new PreloadTask(0);
        TaroSDKInitHelper.getInstance().setSoLoader(auraLoader);
    }

    // 通过 Aura 插件中的 TaroAuraHelper 反射加载 so
    public static void loadSoFromAuraBundle() {
        // Looks the helper class up through the application class loader and calls its static
        // no-argument loadSo. Any failure, such as ClassNotFoundException, NoSuchMethodException
        // or InvocationTargetException, comes out as a RuntimeException that wraps the cause.
        try {
            JdSdk.getInstance().getApplication().getClassLoader().loadClass("com.jd.lib.tarodynamic.TaroAuraHelper")
                    .getDeclaredMethod("loadSo").invoke(null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Run by AuraInstallTask type 0. A bundle that already passes the V2 check sets firstFrame and
     * preloads at once; otherwise an install is started, unless Aura is not initialized, in which
     * case the failure is only reported.
     */
    public static void installTaroBundle(Context context) {

        AuraBundleConfig config = AuraBundleConfig.getInstance();
        if (config.isBundlePreparedV2(TARO_BUNDLE_NAME)) {
            firstFrame.set(true);
            preloadSo();
            return;
        }
        if (!AuraUpdateManager.getInstance().isHasInit()) {
            ReportUtils.reportException(
                    TaroTraceUtil.makeExceptionData(1,
                            TaroCaughtExceptionBinding.TaroExceptionData.Level.ERROR, -1L,
                            System.currentTimeMillis(),
                            "Taro Init fail:needWaitSoLoad but Aura " +
                                    "sdk not " +
                                    "Init",
                            "", null));
            return;
        }
        IAuraInstallManager auraInstallManager = AuraServiceLoader.get(JdSdk.getInstance().getApplicationContext(),
                IAuraInstallManager.class);
        AuraInstallRequest auraInstallRequest = new AuraInstallRequest.Builder()
                .setBundleName(TARO_BUNDLE_NAME).setDownloadType(1)
                .addOnSuccessListener(new AuraInstallRequest.IOnSuccessListener() {
                    @Override
                    public void onSuccess() {
                        // A plain set rather than compareAndSet, so success always calls preloadSo
                        // even if startFirstFrame already set the flag.
                        firstFrame.set(true);
                        //下载完成通知标记状态，检查首帧状态
                        preloadSo();

                    }
                }).addOnFailerListener(new AuraInstallRequest.IOnFailerListener() {
                    @Override
                    public void onFailure(Exception exception) {
                        String error = "forceInit auraInstallManager :onFailure";
                        if (exception != null) {
                            error = error + exception;
                        }
                        ReportUtils.reportException(
                                TaroTraceUtil.makeExceptionData(1,
                                        TaroCaughtExceptionBinding.TaroExceptionData.Level.ERROR, -1L,
                                        System.currentTimeMillis(),
                                        error,
                                        "", null));
                    }
                }).build();
        auraInstallManager.startInstall(context, auraInstallRequest);
    }

    /**
     * Run by SoPreloadTask type 0. An IOException from SoLoader.init is rethrown unchecked and
     * caught by the outer handler, so it is reported like any other exception. A false result from
     * loadSo instead posts a caught exception with the SDK's error message under the taro_sdk tag.
     */
    public static void runPreloadSo() {
        try {
            Application context = JdSdk.getInstance().getApplication();
            try {
                SoLoader.init(context, 0);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            if (!TaroSDKInitHelper.getInstance().loadSo(auraLoader)) {
                final String message = "Failed to load Taro library:" + TaroSDKInitHelper.getSoLoadErrorMessage();
                JdCrashReport.postCaughtException(new Exception(message), "taro_sdk");
            }
        } catch (Exception e) {
            ReportUtils.reportException(TaroTraceUtil.makeExceptionData(1,
                    TaroCaughtExceptionBinding.TaroExceptionData.Level.ERROR,
                    -1L, System.currentTimeMillis(), "TaroInitializer preloadSo fail: " + e
                            .toString(), "", null));

        }
    }

    /**
     * performInit selects performInit, used by the lazy-init callbacks, over init, used by
     * strategy "0"; both receive the same built config.
     */
    public static void initTaroSDK(
            Context context,
            final boolean dev,
            boolean performInit) {
        // Each register call pairs a Taro binding interface with its implementation class; build
        // is called only after all nine are added.
        TaroConfig.Builder builder = new TaroConfig.Builder(context);
        builder.register(TaroGlobalParamsBinding.class, GlobalParamsBindingImpl.class);
        builder.register(TaroConfigBinding.class, TaroConfigImpl.class);
        builder.register(TaroCaughtExceptionBinding.class, ExceptionReporter2.class);
        builder.register(TaroMonitorBinding.class, TaroMonitorReporter.class);
        builder.register(TaroNetworkBinding.class, BundleDownloader.class);
        builder.register(TaroSystemInfoBinding.class, SystemInfoBindingImpl.class);
        builder.register(TaroImageLoaderBinding.class, ImageLoaderBindingImpl.class);
        builder.register(TaroFontBinding.class, FontBindingImpl.class);
        builder.register(TaroBundleManagerBinding.class, TaroBundleManager2.class);
        final TaroAppContext appContext = TaroAppContext.INSTANCE;
        //设置是否Debug模式
        if (performInit) {
            appContext.performInit(builder.build(), dev);
        } else {
            appContext.init(builder.build(), dev);
        }


        //JDMobileConfig更新回调后更新下TaroContext
        JDMobileConfig.getInstance().registerListener(new JDMoblieConfigListener() {
            @Override
            public void onConfigUpdate() {
                // Pushes refreshed remote config into the running Taro context whenever
                // JDMobileConfig reports an update; each initTaroSDK call registers another such
                // listener.
                TaroAppContext.INSTANCE.updateConfig();
            }
        });

        //注册module模块
        TaroModuleRegistry moduleRegistry = appContext.getModuleRegistry();
        // A null registry skips registration without error. Each name is bound to a constructor
        // reference, one of the static factories above or a factory object, and the chain ends in
        // commit.
        if (moduleRegistry != null) {
            moduleRegistry.editor()
                    .registerModule("Taro$Storage", TaroStorageModuleImpl::new)
                    .registerModule("Taro$Interaction", TaroInteractionModuleImpl::new)
                    .registerModule("Taro$Network", TaroInitializer::createNetworkModule)
                    .registerModule("JDMTA", TaroJDMtaModuleImpl::new)
                    .registerModule("JDNavigate", TaroJDNavigateModuleImpl::new)
                    .registerModule("JDNetwork", TaroJDNetworkModuleImpl::new)
                    .registerModule("JDLogin", new TaroLoginModuleFactory())
                    .registerModule("JDRouter", TaroJDRouterModuleImpl::new)
                    .registerModule("JDDRA", TaroJDDRAModuleImpl::new)
                    .registerModule("JDAddress", TaroJDAddressModuleImpl::new)
                    .registerModule("JDLocation", TaroJDLocationModuleImpl::new)
                    .registerModule("JDInternational", new TaroJDInternationalModuleFactory())
                    .registerModule("JDSecret", TaroInitializer::createSecretModule)
                    .registerModule("JDStatusBar", new StatusBarModuleFactory())
                    .registerModule("Taro$Phone", new PhoneModuleFactory())
                    .registerModule("Taro$Clipboard", new ClipboardModuleFactory())
                    .registerModule("Taro$Media", new MediaModuleFactory())
                    .registerModule("JDShare", new JDShareModuleFactory())
                    .registerModule("JDMobileConfig", new InitializerModuleFactory())
                    .registerModule("JDAppRouter", TaroJDAppRouterModuleImpl::new)
                    .registerModule("JDQRCode", new JDQRCodeModule())
                    .registerModule("JDHRMNMessage", TaroJDHRMNMessageModuleImpl::new)
                    .registerModule("Taro$Keyboard", new AddressState())
                    .registerModule("JDBiometric", new BiometricModule())
                    .registerModule("JDInteraction", TaroJDInteractionModuleImpl::new)
                    .registerModule("JDMode", TaroInitializer::createModeModule)
                    .registerModule("JDBaseInfo", TaroInitializer::createBaseInfoModule)
                    .registerModule("JDDevice", TaroJDClipboardModuleImpl::new)
                    .registerModule("JDTheme", TaroJDThemeModuleImpl::new)
                    .registerModule("JDTaroInfo", new TaroInfoModule())
                    .registerModule("JDMail", TaroJDMailModuleImpl::new)
                    .registerModule("JDNotificationManager", TaroInitializer::createNotificationModule)
                    .registerModule("JDPermission", new PermissionModuleFactory())
                    .registerModule("JDSpeechRecognition", TaroJDASRModuleImpl::new)
                    .registerModule("JDAdvertUtils", TaroInitializer::createAdvertModule)
                    .registerModule("Taro$Device", TaroInitializer::createDeviceModule)
                    .registerModule("JDReminder", TaroInitializer::createReminderModule)
                    .commit();
        }

        TaroComponentRegistry componentRegistry = appContext.getComponentRegistry();
        // Same pattern for components: three names, each bound to one of the view-manager
        // factories above.
        if (componentRegistry != null) {
            componentRegistry.editor()
                    .registerComponent("JDTrafficMap", TaroInitializer::createDefaultViewManager)
                    .registerComponent("Lottie", TaroInitializer::createSecondaryViewManager)
                    .registerComponent("Map", TaroInitializer::createMapViewManager)
                    .commit();
        }
    }

    /**
     * False only while Taro is uninitialized and strategy is "2"; e.g. strategy "0" or "1" returns
     * true even before initialization completes.
     */
    public static boolean isEnable() {
        return TaroAppContext.INSTANCE.isInitialized() || !TextUtils.equals("2", strategy);
    }

    /**
     * Late start for the strategy "2" case: it goes on only when the androidx.core.graphics.k.e
     * check returns false and isEnable is false.
     */
    public static void forceInit(final Context context) {
        boolean success = androidx.core.graphics.k.e("taro", "init", "forceInit", "1", "0");
        if (success) {
            return;
        }
        if (isEnable()) {
            return;
        }
        // Switching to "1" makes isEnable true from now on and lets preloadSo pass its strategy
        // check.
        strategy = "1";
        int appType = JdSdk.getInstance().getPkgFlavor();
        final boolean isMclock = appType == 3 ||
                BaseInfo.getAppType() == 8;
        long startTs = SystemClock.elapsedRealtime();
        if (isMclock) {
            initAuraLoader();
            //判断taro框架是否安装完成
            AuraBundleConfig config = AuraBundleConfig.getInstance();
            if (!config.isBundlePrepared(TARO_BUNDLE_NAME)) {
                //下载完成之前不允许调用taro相关功能，需要先安装组件
                needWaitSoLoad.set(true);
                // Installation runs off the caller's thread: AuraInstallTask type 0 runs
                // installTaroBundle on the load-so executor.
                AsyncUtil.getLoadSoExecutor().execute(new AuraInstallTask(context, 0));
            }
        }
        TaroAppContext appContext = TaroAppContext.INSTANCE;
        // Like init's lazy path, but dev is always false and the timing is labelled strategy "2".
        appContext.setLazyInit(needWaitSoLoad.get(), new TaroAppContext.InitCallback() {
            @Override
            public void onFail(String error) {
                String errorInfo = "TaroInitializer fail to init Taro: " + error;
                ReportUtils.reportException(TaroTraceUtil.makeExceptionData(1,
                        TaroCaughtExceptionBinding.TaroExceptionData.Level.ERROR,
                        -1L, System.currentTimeMillis(), errorInfo, "", null));
            }

            @Override
            public void onInit() {
                long initStart = SystemClock.elapsedRealtime();
                initTaroSDK(context, false, true);
                long end = SystemClock.elapsedRealtime();
                long cost = end - initStart;
                reportBizTiming(cost, cost, "2");
            }
        });
        // Reports only the time spent setting up lazy init here, as both load and total duration.
        long end = SystemClock.elapsedRealtime();
        long cost = end - startTs;
        reportBiz(cost, cost, "2");
        // Outside the isMclock path this call starts no install, so preloadSo is tried directly;
        // it still returns false unless firstFrame is already true.
        if (!isMclock) {
            preloadSo();
        }
    }

    /**
     * Returns true only when it queued SoPreloadTask type 0, and it requires firstFrame.
     * Arm64-only devices read preLoadSo (default "1") and others read preLoadSo32 (default "0"),
     * so by default only arm64-only devices preload; a value of "0" or strategy "2" declines.
     */
    public static boolean preloadSo() {

        if (!firstFrame.get()) {
            return false;
        }
        String preLoadSo = JDMobileConfig.getInstance().getConfig("taro", "init", "preLoadSo", "1");
        if (!JdSdk.getInstance().isArm64Only()) {
            preLoadSo = JDMobileConfig.getInstance().getConfig("taro", "init", "preLoadSo32", "0");
        }
        if (TextUtils.equals("2", strategy) || TextUtils.equals("0", preLoadSo)) {
            return false;
        }
        AsyncUtil.getLoadSoExecutor().execute(new SoPreloadTask(0));
        return true;
    }

    /**
     * Public pass-through to reportBiz with the arguments unchanged.
     */
    public static void reportBizTiming(long coastTime, long processLoadTimeCast, String strategy) {
        reportBiz(coastTime, processLoadTimeCast, strategy);
    }

    /**
     * Returns without preloading while a bundle install is pending or once firstFrame is already
     * set; otherwise it sets firstFrame and calls preloadSo.
     */
    public static void startFirstFrame() {
        if (!needWaitSoLoad.get() && firstFrame.compareAndSet(false, true)) {
            preloadSo();
        }
    }

    /**
     * Hands out the live flag, so callers can change the gate that preloadSo reads.
     */
    public static AtomicBoolean getFirstFrame() {
        return firstFrame;
    }

    public static String getStrategy() {
        return strategy;
    }

    /**
     * Sends one custom event with a fixed biz id, event name and page; coastTime goes to
     * loadDuration and processLoadTimeCast to totalDuration. The dev key is added, as "0", only
     * when Taro is not in dev mode, so dev sessions omit it.
     */
    private static void reportBiz(long coastTime, long processLoadTimeCast, String strategy) {
        HashMap<String, String> customData = new HashMap<>();
        if (!TaroAppContext.INSTANCE.taroDev) {
            customData.put("dev", "0");
        }
        customData.put("sdkVersion", TaroAppContext.getSDKVersion());
        customData.put("totalDuration", ReportUtils.handNullData(String.valueOf(processLoadTimeCast)));
        customData.put("loadDuration", ReportUtils.handNullData(String.valueOf(coastTime)));
        customData.put("strategy", strategy);
        BizMonitorParam monitorParam = new BizMonitorParam();
        monitorParam.bizId = "414";
        monitorParam.eventName = "taro_init";
        monitorParam.page = "Taro";
        JDReportInterface.reportCustomData(JdSdk.getInstance().getApplicationContext(), monitorParam, customData);
    }

}
