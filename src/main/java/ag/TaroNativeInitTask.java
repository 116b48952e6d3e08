/*
 * Startup task that configures the TaroNative engine. It builds the engine config from locally
 * created collaborators, UI rules and an optional shared executor, initializes the engine, and
 * then registers the bridges and view managers that pages can use. init either runs that setup at
 * once or defers it by passing a TaroNativeCallbacks wrapping this task to TaroNative.initialize,
 * whose initSdk callback calls setUpTaroNative. The helper methods are each called once while the
 * builder chain is evaluated. getTNExecutor may create the executor held in a static field of
 * TaskExecutorHolder, which is then shared.
 */
package ag;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import app.cashier.AppHelper;
import app.cashier.ShareBridge;

import com.jd.silk.view.image.TNImageViewManager;
import com.jd.silk.view.list.TNRecyclerViewManager;
import com.jd.silk.view.rich.TNRichTextManager;
import com.jd.silk.view.scrollview.TNScrollViewManager;
import com.jd.silk.view.text.TNTextViewManager;
import com.jd.silk.view.textinput.TNTextInputManager;
import com.jd.silk.view.viewgroup.TNViewGroupManager;
import com.jd.silk.view.viewpager.TNViewPagerManager;
import com.jd.taronative.api.TaroNative;
import com.jd.taronative.api.interfaces.IPageTemplateRecorder;
import com.jd.taronative.api.interfaces.TNUIConfig;
import com.jd.taronative.jdtnlib.R;
import com.jd.taronative.utils.DefaultTaskExecutor;
import com.jd.taronative.utils.PreviewManager;
import com.weltetia.app.mall.init.JDInitTask;
import com.weltetia.app.mall.init.JDInitTaskAnno;
import com.weltetia.app.mall.taronativeImpl.TNLoadingProviderImp;
import com.weltetia.app.mall.taronativeImpl.TNMtaReporterImp;
import com.weltetia.app.mall.taronativeImpl.TNImageLoaderFactory;
import com.weltetia.app.mall.taronativeImpl.TaroNetworkImpl;
import com.weltetia.app.mall.taronativeImpl.TNAppRouterImpl;
import com.weltetia.app.mall.taronativeImpl.TNNormalEnvironmentImpl;
import com.weltetia.app.mall.taronativeImpl.PermissionBridgeProcessor;
import com.weltetia.app.mall.taronativeImpl.TNEnvironmentImpl;
import com.weltetia.app.mall.taronativeImpl.PreDownloadResFetcherImpl;
import com.weltetia.app.mall.taronativeImpl.TNExceptionReporter;
import com.weltetia.app.mall.taronativeImpl.PreviewNetworkRequestImpl;
import com.weltetia.app.mall.taronativeImpl.TaskExecutorHolder;
import com.weltetia.app.mall.taronativeImpl.TNReminderProviderImpl;
import com.weltetia.app.mall.taronativeImpl.LayerApiProcessor;
import com.weltetia.common.AppProperties;
import com.weltetia.common.tn.list.TNPageRecyclerViewManager;
import com.weltetia.common.tn.tnview.TNViewViewManager;
import com.weltetia.common.tncomponent.view.stroke.TNStrokeViewManager;
import com.weltetia.common.tnhelper.TNH5Processor;
import com.weltetia.common.utils.DeepDarkChangeManager;
import com.weltetia.common.utils.text.TextScaleModeHelper;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.utils.FontsUtil;
import com.weltetia.jdsdk.utils.SharedPreferencesUtil;
import com.weltetia.sdk.baseinfo.BaseInfo;
import com.weltetia.sdk.talritia.util.JDTalriTiaUtils;
import com.weltetia.sdk.jdcrashreport.CrashReportCallbacks;

import template.preload.TemplatePreLoadConfig;
import template.preload.TemplatePreloadManager;

import app.taro.template.TNPerfImp;
import app.batch.TnTemplateManagerWrap;
import taro.pelrimex.TaroPelriMex;
import app.storage.TaroNativeConfig;
import taro.RecorderHolder;

import java.util.Collections;
import java.util.List;

@JDInitTaskAnno(name = "initTaroNative")
public final class TaroNativeInitTask implements JDInitTask {
    @Override
    public void init(Context context) {
        // A true result runs the whole setup now. Otherwise only a deferred initializer is
        // registered, and the setup happens when TaroNative calls initSdk on it.
        if (androidx.core.content.b_2.c("JDStartup", "tnStartup", "isOpen", "1", "1")) {
            setUpTaroNative();
        } else {
            TaroNative.INSTANCE.initialize(new TaroNativeCallbacks(this));
        }
    }

    /**
     * Static so that both the immediate path and the deferred TaroNativeCallbacks path can reuse
     * it. Each call builds a fresh config and repeats every registration below.
     */
    public static void setUpTaroNative() {
        final Application application = JdSdk.getInstance().getApplication();
        final boolean debug = JdSdk.getInstance().getBuildConfigDebug();
        // Scale is the display density, for example 3.0 on a 480 dpi screen, and the task executor
        // passed here is null when getTNExecutor's switch result is false.
        TaroNative.INSTANCE.init(TaroNative.INSTANCE
                .createBuilder()
                .appType(appType())
                .scale(application.getResources().getDisplayMetrics().density)
                .application(application)
                .imageLoaderFactory(new TNImageLoaderFactory())
                .debug(debug)
                .backupAssetsPath("tnTemp")
                .taskExecutor(getTNExecutor())
                .env(new TNEnvironmentImpl(application))
                .normalEnv(new TNNormalEnvironmentImpl(application))
                .templatePreloadManager(new TemplatePreloadManager())
                .templatePreloadConfig(new TemplatePreLoadConfig())
                .uiConfig(getUIConfig(application))
                .mtaReporter(new TNMtaReporterImp(application))
                .basicConfig(initBasicConfig())
                .build());
        // Debug builds only: the preview manager gets its request implementation, and two
        // diagnostic flags are read from shared preferences, each defaulting to false when never
        // stored.
        if (debug) {
            PreviewManager.INSTANCE.init(new PreviewNetworkRequestImpl());
            TaroNative.INSTANCE.setAddTag(SharedPreferencesUtil.getBoolean("tn_tag_open", false));
            TaroNative.INSTANCE.setForceBackup(SharedPreferencesUtil.getBoolean("tn_forceBackup_open", false));
        }
        // Bridges and view managers are registered only after init has received the built config,
        // and each bridge is keyed by the name string given here.
        TaroNative.INSTANCE.registerBridge("permission", new PermissionBridgeProcessor());
        TaroNative.INSTANCE.registerBridge("H5CallTN", new TNH5Processor());
        TaroNative.INSTANCE.registerBridge("xview", new LayerApiProcessor());
        TaroNative.INSTANCE.registerViewManager(new TNViewGroupManager());
        TaroNative.INSTANCE.registerViewManager(new TNTextViewManager());
        TaroNative.INSTANCE.registerViewManager(new TNImageViewManager());
        TaroNative.INSTANCE.registerViewManager(new TNTextInputManager());
        TaroNative.INSTANCE.registerViewManager(new TNScrollViewManager());
        TaroNative.INSTANCE.registerViewManager(new TNRichTextManager());
        TaroNative.INSTANCE.registerViewManager(new TNRecyclerViewManager());
        TaroNative.INSTANCE.registerViewManager(new TNViewPagerManager());
        TaroNative.INSTANCE.registerViewManager(new TNPageRecyclerViewManager());
        TaroNative.INSTANCE.registerViewManager(new TNViewViewManager());
        // The stroke view goes through the custom-view registration, unlike the ten managers
        // above.
        TaroNative.INSTANCE.registerCustomViewManager(new TNStrokeViewManager());
    }

    // Configured app type, else derived from the running app.
    private static String appType() {
        // A non-empty metadata value wins outright. Only an empty or missing one falls through to
        // the app checks below, which are tested in order so the first match decides.
        String appType = AppProperties.getMetaConfig("taro_native@app_type");
        if (TextUtils.isEmpty(appType)) {
            if (AppProperties.isJDMall()) {
                appType = "jdapp";
            } else if (AppProperties.isWaiMaiApp()) {
                appType = "jdwmapp";
            } else if (AppProperties.isJoyAIApp()) {
                appType = "joyaiapp";
            } else {
                // Any other app reports its own package name as the type.
                appType = BaseInfo.getAppPackageName();
            }
        }
        return appType;
    }

    /**
     * Creates a fresh instance of each collaborator and stores it in a public config field; the
     * pairing goes by field, e.g. TNPerfImp fills templateManager, AppHelper fills secretProvider,
     * CrashReportCallbacks fills urlCoderProvider and TaroNativeLogger fills trackingLogger.
     */
    private static TaroNativeConfig initBasicConfig() {
        final TNPerfImp tnPerf = new TNPerfImp();
        final TaroNetworkImpl networkRequest = new TaroNetworkImpl();
        final TnTemplateManagerWrap templateCacheManager = new TnTemplateManagerWrap();
        final PreDownloadResFetcherImpl preDownloadResFetcher = new PreDownloadResFetcherImpl();
        final TaroPelriMex pelriMex = new TaroPelriMex();
        final TNExceptionReporter exceptionReporter = new TNExceptionReporter();
        final TNAppRouterImpl appRouter = new TNAppRouterImpl();
        final AppHelper appHelper = new AppHelper();
        // The recorder comes from RecorderHolder's shared instance rather than being created here,
        // so the config holds whatever object that holder returns.
        IPageTemplateRecorder rc = RecorderHolder.INSTANCE.getRecorder();
        final TNReminderProviderImpl tndocReminderProvider = new TNReminderProviderImpl();
        final CrashReportCallbacks routerEncodeProvider = new CrashReportCallbacks();
        final ShareBridge shareBridge = new ShareBridge();
        final TNLoadingProviderImp loadingProvider = new TNLoadingProviderImp();
        final TaroNativeLogger logger = new TaroNativeLogger();

        final TaroNativeConfig taroNativeConfig = new TaroNativeConfig();
        taroNativeConfig.networkRequest = networkRequest;
        taroNativeConfig.templateManager = tnPerf;
        taroNativeConfig.templateCacheManager = templateCacheManager;
        taroNativeConfig.pelriMex = pelriMex;
        taroNativeConfig.exceptionHandler = exceptionReporter;
        taroNativeConfig.appRouter = appRouter;
        taroNativeConfig.trackingLogger = logger;
        taroNativeConfig.secretProvider = appHelper;
        taroNativeConfig.templateRecorder = rc;
        taroNativeConfig.preDownloadResFetcher = preDownloadResFetcher;
        taroNativeConfig.reminderProvider = tndocReminderProvider;
        taroNativeConfig.urlCoderProvider = routerEncodeProvider;
        taroNativeConfig.shareProvider = shareBridge;
        taroNativeConfig.loadingProvider = loadingProvider;
        return taroNativeConfig;
    }

    /**
     * Returns an anonymous config that captures the application, so its callbacks read resources,
     * UI mode and font settings each time they are called rather than once at setup.
     */
    private static TNUIConfig getUIConfig(final Application application) {
        return new TNUIConfig() {
            @Override
            public Drawable placeholder() {
                final int res;
                // UI mode 1 is dark mode
                if (DeepDarkChangeManager.getInstance().getUIMode() == 1) {
                    res = R.drawable.tn_placeholder_dark;
                } else {
                    res = R.drawable.tn_placeholder_light;
                }
                // The drawable is loaded again on every call, so the placeholder follows a
                // dark/light switch without re-initializing the engine.
                return ResourcesCompat.getDrawable(application.getResources(), res, null);
            }

            @NonNull
            @Override
            public Typeface typeface(@NonNull String name) {
                // Names are matched exactly and case-sensitively. Each known name maps to a fixed
                // code passed to FontsUtil, using getTypeFace for the ZH1 names and getTypeFaceV2
                // for the rest, while the two sans-serif names use platform typefaces.
                switch (name) {
                    case "JDBold":
                        return FontsUtil.getTypeFaceV2(JdSdk.getInstance().getApplicationContext(), 65554);
                    case "JD-ZH1Normal":
                        return FontsUtil.getTypeFace(JdSdk.getInstance().getApplicationContext(), 4099);
                    case "sans-serifNormal":
                        return Typeface.SANS_SERIF;
                    case "JDBoldV2.3":
                        return FontsUtil.getTypeFaceV2(JdSdk.getInstance().getApplicationContext(), 65618);
                    case "JD-ZH1Bold":
                        return FontsUtil.getTypeFace(JdSdk.getInstance().getApplicationContext(), 4097);
                    case "JDLightV2.3":
                        return FontsUtil.getTypeFaceV2(JdSdk.getInstance().getApplicationContext(), 65634);
                    case "sans-serifBold":
                        return Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
                    case "JD-ZH1Light":
                        return FontsUtil.getTypeFace(JdSdk.getInstance().getApplicationContext(), 4098);
                    case "JDNormal":
                        return FontsUtil.getTypeFaceV2(JdSdk.getInstance().getApplicationContext(), 65586);
                    case "JDHeavyV2.3":
                        return FontsUtil.getTypeFaceV2(JdSdk.getInstance().getApplicationContext(), 65666);
                    case "JDHeavy":
                        return FontsUtil.getTypeFaceV2(JdSdk.getInstance().getApplicationContext(), 65602);
                    case "JDLight":
                        return FontsUtil.getTypeFaceV2(JdSdk.getInstance().getApplicationContext(), 65570);
                    case "JDNormalV2.3":
                        return FontsUtil.getTypeFaceV2(JdSdk.getInstance().getApplicationContext(), 65650);
                }
                // Any unrecognised name, including an empty string, falls back to the platform
                // default typeface.
                return Typeface.DEFAULT;
            }

            @Override
            public int getFontSize(@Nullable String originProductMode,@Nullable String fontScaleMode, @Nullable Integer size) {
                // A missing size yields 14 whatever the modes are.
                if (size == null) {
                    return 14;
                }
    
                float originProductSize = size;

                // Elder mode is checked first and wins over the large font-scale mode. Both checks
                // call equals on the literal, so null modes simply fall through.
                if ("elder".equals(originProductMode)) {
                    // Both scaled results are cast to int, which drops any fraction, so a computed
                    // 17.8 becomes 17.
                    return (int) (JDTalriTiaUtils.getElderTextSize(size));
                }
                if ("large".equals(fontScaleMode)) {
                    return (int) (TextScaleModeHelper.Companion.getInstance().getScaleSize(application, originProductSize));
                }
                // With neither mode matching, the requested size is returned unchanged, e.g. 16
                // stays 16.
                return size;
            }
        };
    }

    /**
     * Returns null when the switch result is false. Otherwise it creates the executor in
     * TaskExecutorHolder's static field on first use and returns that same shared instance on
     * later calls.
     */
    private static DefaultTaskExecutor getTNExecutor() {
        final boolean combinedResult = androidx.core.content.b_2.c("JDStartup", "tnStartupThread", "isOpen", "1", "0");
        DefaultTaskExecutor tnExecutor = null;
        if (combinedResult) {
            if (TaskExecutorHolder.executor == null) {
                TaskExecutorHolder.initExecutor();
            }
            tnExecutor = TaskExecutorHolder.executor;
        }
        return tnExecutor;
    }

    /**
     * An empty list means this task names no other init task that has to run before it.
     */
    @Override
    public List<String> dependencies() {
        return Collections.emptyList();
    }
}
