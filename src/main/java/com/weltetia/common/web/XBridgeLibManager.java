/*
 * Sets up the hybrid web container and its JavaScript bridges at most once per process, either on
 * the caller's thread or on a light background pool. registerPlugin is the entry point. Its first
 * call runs register, which sets debug and trace toggles, registers a widget callback, initialises
 * the web SDK, and then registers the bridge plugins. The SDK step goes first, registering JS
 * interfaces, delegate classes, services and settings before calling init, and then plugins and
 * client providers after it. Timing and completion are published through public static fields.
 */
package com.weltetia.common.web;

import android.app.Application;
import android.text.TextUtils;

import com.jd.framework.json.JDJSON;
import com.jd.hybrid.basicfunc.PhoneBasicFuncPlugin;
import com.jd.hybrid.blank.BlankDetectDelegate;
import com.jd.hybrid.performance.JDHybridPerformancePlugin;
import com.jd.hybrid.performance.PerformancePlugin;
import com.jd.hybrid.plugin.baseinfo.BasicInfoPlugin;
import com.jd.hybrid.plugin.dra.ExceptionReporterPlugin;
import com.jd.hybrid.plugin.dra.HybridExceptionReporter;
import com.jd.hybrid.plugin.http.ColorQueryPlugin;
import com.jd.hybrid.plugin.http.DownloadPlugin;
import com.jd.hybrid.plugin.security.SecurityPlugin;
import com.jd.hybrid.protocol.client.ConfigClient;
import com.jd.libs.xconsole.XLog;
import com.jd.libs.xwidget.XWidgetBridge;
import com.jd.libs.xwin.AltXWinClientProvider;
import com.jd.libs.xwin.HybridSafeCheckDelegate;
import com.jd.libs.xwin.JDWebSdk;
import com.jd.libs.xwin.Log;
import com.jd.libs.xwin.WebSdkState;
import com.jd.libs.xwin.XWinClientProvider;
import com.jd.libs.xwin.base.manager.ServicesClassManager;
import com.jd.libs.xwin.base.utils.WebBizUtils;
import com.jd.libs.xwin.interfaces.IGetXWinPage;
import com.jd.libs.xwin.interfaces.ILoginSyncClient;
import com.jd.libs.xwin.interfaces.IShowFileChooser;
import com.jd.libs.xwin.interfaces.IWebDialogCreator;
import com.jd.libs.xwin.interfaces.plugin.AndroidNavi2;
import com.jd.libs.xwin.interfaces.plugin.AndroidUploadImg2;
import com.jd.libs.xwin.interfaces.plugin.EventSeries2;
import com.jd.libs.xwin.interfaces.plugin.JDAppUnite2;
import com.jd.libs.xwin.interfaces.plugin.JDAppearance2;
import com.jd.libs.xwin.interfaces.plugin.JDHybridContainerPlugin;
import com.jd.libs.xwin.interfaces.plugin.JDNavigationPlugin;
import com.jd.libs.xwin.interfaces.plugin.JDPaySDK2;
import com.jd.libs.xwin.interfaces.plugin.MobileLogin2;
import com.jd.libs.xwin.interfaces.plugin.MobileNavi2;
import com.jd.libs.xwin.interfaces.plugin.PluginInvokeTraceUtils;
import com.jd.libs.xwin.interfaces.plugin.SDKInfoPlugin;
import com.jd.libs.xwin.interfaces.plugin.ScreenConfig2;
import com.jd.libs.xwin.interfaces.plugin.SettleAccounts2;
import com.jd.libs.xwin.interfaces.plugin.ShareHelper2;
import com.jd.libs.xwin.interfaces.plugin.WebJavaScript2;
import com.jd.libs.xwin.interfaces.plugin.XWidgetRender;
import com.jd.xbridge.XBridgeBasePlugin;
import com.jd.xbridge.XBridgeManager;
import com.weltetia.app.mall.performance.PerformanceReporter;
import com.weltetia.app.mall.privacy.ChannelPrivacyJSBridge;
import com.weltetia.common.utils.BackForegroundWatcher;
import com.weltetia.common.utils.StringUtil;
import com.weltetia.common.web.javainterface.WebPlugin;
import com.weltetia.common.web.urlcheck.impl.LocCheckDelegate;
import com.weltetia.common.web.util.ConfigUtil;
import com.weltetia.common.web.widget.CommonViewClient;
import com.weltetia.hybrid.bridge.FilePickPlugin;
import com.weltetia.hybrid.bridge.JDAppNaviPlugin;
import com.weltetia.hybrid.bridge.JDHybridNotificationPlugin;
import com.weltetia.hybrid.bridge.LoginPlugin;
import com.weltetia.hybrid.bridge.MtaBridgePlugin;
import com.weltetia.hybrid.bridge.MtaPlugin;
import com.weltetia.hybrid.bridge.PermissionPlugin;
import com.weltetia.hybrid.bridge.RouterPlugin;
import com.weltetia.hybrid.bridge.SwitchQueryPlugin;
import com.weltetia.hybrid.bridge.UserPlugin;
import com.weltetia.hybrid.delegate.MtaDelegate;
import com.weltetia.hybrid.delegate.NetInterceptDelegate;
import com.weltetia.hybrid.plugins.CloseCheckDelegate;
import com.weltetia.hybrid.plugins.ConfigAdapterImpl;
import com.weltetia.hybrid.plugins.ExceptionDelegate;
import com.weltetia.hybrid.plugins.JDMtaData;
import com.weltetia.jdsdk.mta.JDMAPlugin;
import com.weltetia.hybrid.plugins.WebDialogCreatorImpl;
import com.weltetia.hybrid.plugins.JDWebViewEndDelegate;
import com.weltetia.hybrid.plugins.JDWebViewFirstDelegate;
import com.weltetia.hybrid.plugins.LoginSyncPlugin;
import com.weltetia.hybrid.plugins.MediaFileChooser;
import com.weltetia.hybrid.plugins.ReportAdapterImpl;
import com.weltetia.hybrid.plugins.WebViewClientListenerImpl;
import com.weltetia.hybrid.plugins.login.LoginDelegate;
import com.weltetia.hybrid.plugins.login.LoginSyncDelegate;
import com.weltetia.hybrid.plugins.urlcheck.CheckNativeDelegate;
import com.weltetia.hybrid.plugins.urlcheck.SecondLevelPageCheckDelegate;
import com.weltetia.hybrid.plugins.urlcheck.UrlCheckDelegate;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.config.Configuration;
import com.weltetia.sdk.threadpool.ThreadManager;

import java.util.concurrent.atomic.AtomicBoolean;

import bridges.BridgeLoader;
import service.cache.ServiceCache;
import clients.PerformanceInterface;
import clients.XWinClient;
import app.bridge2.HybridConfigProvider;
import registry.PluginRegistry;
import webview.ForegroundListener;
import webview.HybridClientProvider;
import webview.WebLog;
import webview.WebViewConfig;
import webview.WebViewOption;

public class XBridgeLibManager {

    /**
     * Only the first registerPlugin call passes compareAndSet; this holds even when two threads
     * call at the same moment.
     */
    private static final AtomicBoolean hasRun = new AtomicBoolean(false);

    /**
     * Stays 0 until register finishes. It is measured from the registerPlugin call, so when posted
     * off the main thread it includes the time spent waiting in the pool queue.
     */
    public static long registerDuration = 0L;

    /**
     * Reflects only the first call's argument, because later calls return before assigning it.
     */
    public static boolean registerOnMain = false;

    /**
     * Becomes true only after every step of register has returned without throwing; an exception
     * anywhere leaves it false.
     */
    public static boolean registerFinished = false;


    /**
     * Runs the whole sequence in a fixed order (toggles, widget callback, web SDK, then bridges)
     * and then records the elapsed time since startTime, which registerPlugin captured.
     */
    private static void register(long startTime) {
        XLog.d("MContainer", "Hybrid SDK开始初始化：" + System.currentTimeMillis());


        // Web debugging follows the beta build flag, not the remote config.
        XBridgeManager.INSTANCE.setWebDebug(Configuration.isBeta());



        // Interceptor trace logging comes from remote config and is off when the key is missing.
        XBridgeManager.INSTANCE.setTraceLogToggle(ConfigUtil.getBoolean("xbridgeInterceptorToggle",false));


        registerXWidget();


        initXWebSdk();

        initBridge();

        registerDuration = System.currentTimeMillis() - startTime;
        registerFinished = true;
        XLog.d("MContainer", "" + registerDuration);
    }

    private static void registerXWidget() {
        // Adds to a static map keyed by name; a second put for "hybrid-test" would replace the
        // earlier class.
        web.plugin.PluginRegistry.callbacks.put("hybrid-test", CommonViewClient.class);
    }

    /**
     * Builds one WebViewConfig, which is shared by the foreground listener and the init options,
     * and registers everything the SDK needs before init is called.
     */
    private static void initXWebSdk() {
        JDWebSdk.getInstance().setLogger(new WebLog.WebLogger());
        Application app = JdSdk.getInstance().getApplication();
        boolean debugAble = JdSdk.getInstance().getBuildConfigDebug();
        WebViewConfig webViewConfig = new WebViewConfig();

        // Assigned before the initialized check, so the application is refreshed even when the
        // rest of the setup is skipped.
        WebSdkState.application = app;

        // If already initialized, everything below is skipped, but register still goes on to
        // initBridge.
        if (WebSdkState.initialized) {
            Log.w("Init", "JDWebKit has already been initialized!");
            return;
        }

        // Set before any registration so that a later entry returns early, even if a step below
        // throws.
        WebSdkState.initialized = true;

        // A failure for one loaded bridge is logged and the loop continues with the rest.
        BridgeLoader.loadBridges().forEach((key, value) -> {
            try {
                ServicesClassManager.registerPlugin(key, WebBizUtils.asBridgePluginClass(value));
            } catch (Exception e) {
                XLog.e("Init", "autoRegisterCustomBridge: " + e.getMessage());
            }
        });

        ServicesClassManager.registerJsInterface("AndroidNavi", AndroidNavi2.class);
        ServicesClassManager.registerJsInterface("androidUploadImg", AndroidUploadImg2.class);
        ServicesClassManager.registerJsInterface("AndriodPing", EventSeries2.class);
        ServicesClassManager.registerJsInterface("JDAppUnite", JDAppUnite2.class);
        ServicesClassManager.registerJsInterface("JDPaySdk", JDPaySDK2.class);
        ServicesClassManager.registerJsInterface("MobileLogin", MobileLogin2.class);
        ServicesClassManager.registerJsInterface("MobileNavi", MobileNavi2.class);
        ServicesClassManager.registerJsInterface("JDScreenConfig", ScreenConfig2.class);
        ServicesClassManager.registerJsInterface("settleAccounts", SettleAccounts2.class);
        ServicesClassManager.registerJsInterface("shareHelper", ShareHelper2.class);
        ServicesClassManager.registerJsInterface("JdAndroid", WebJavaScript2.class);
        ServicesClassManager.registerJsInterface("JDAppearance", JDAppearance2.class);
        ServicesClassManager.registerJsInterface("XWidget", XWidgetRender.class);

        // These settings are supplied before the init call further down, so they are already in
        // place when init reads its configuration.
        JDWebSdk.getInstance().initSetting("pre_create_web_view", false);
        JDWebSdk.getInstance().initSetting("outside_handle_pre_created_view", true);
        JDWebSdk.getInstance().initSetting("auto_set_dir_suffix", false);
        JDWebSdk.getInstance().initSetting("auto_init_external_core", false);

        JDWebSdk.getInstance().addInitCallback(null);

        // Adapters are registered under string keys, unlike the interface-keyed services below.
        ServicesClassManager.register("ConfigAdapter", ConfigAdapterImpl.class);
        ServicesClassManager.register("ReportAdapter", ReportAdapterImpl.class);

        // Every delegate is registered unconditionally here; the remote blacklist below is the
        // only way this method removes any of them.
        ServicesClassManager.registerWebViewDelegateClass(HybridSafeCheckDelegate.class);
        ServicesClassManager.registerWebViewDelegateClass(BlankDetectDelegate.class);
        ServicesClassManager.registerWebViewDelegateClass(NetInterceptDelegate.class);
        ServicesClassManager.registerWebViewDelegateClass(JDWebViewFirstDelegate.class);
        ServicesClassManager.registerWebViewDelegateClass(JDMtaData.class);
        ServicesClassManager.registerWebViewDelegateClass(CloseCheckDelegate.class);
        ServicesClassManager.registerWebViewDelegateClass(LocCheckDelegate.class);
        ServicesClassManager.registerWebViewDelegateClass(LoginSyncDelegate.class);
        ServicesClassManager.registerWebViewDelegateClass(LoginDelegate.class);
        ServicesClassManager.registerWebViewDelegateClass(UrlCheckDelegate.class);
        ServicesClassManager.registerWebViewDelegateClass(CheckNativeDelegate.class);
        ServicesClassManager.registerWebViewDelegateClass(PerformancePlugin.class);

        ServicesClassManager.registerWebViewDelegateClass(SecondLevelPageCheckDelegate.class);
        ServicesClassManager.registerWebViewDelegateClass(WebViewClientListenerImpl.class);
        ServicesClassManager.registerWebViewDelegateClass(ExceptionDelegate.class);
        ServicesClassManager.registerWebViewDelegateClass(JDWebViewEndDelegate.class);

        ServicesClassManager.registerWebViewDelegateClass(MtaDelegate.class);

        // Remotely configured delegates to unregister
        String blackDelegateList = ConfigUtil.getString("wvDelegateBlack", "");
        // An empty or missing "wvDelegateBlack" value, which defaults to "", skips removal, and
        // all delegates above stay registered.
        if (!TextUtils.isEmpty(blackDelegateList)) {
            ServicesClassManager.removeWebViewDelegateClasses(blackDelegateList);
        }

        // The IWebDialogCreator binding has to come before the service lookup after init, because
        // that lookup asks ServicesClassManager for this interface.
        ServicesClassManager.register(ILoginSyncClient.class, LoginSyncPlugin.class);
        ServicesClassManager.register(IShowFileChooser.class, MediaFileChooser.class);
        ServicesClassManager.register(IWebDialogCreator.class, WebDialogCreatorImpl.class);

        // Receives the same webViewConfig instance that init gets through WebViewOption.
        BackForegroundWatcher.getInstance().registerListener(new ForegroundListener(webViewConfig));

        JDWebSdk.getInstance().initSetting("enable_core_switch", true);


        // Passes the build's debug flag, not the beta flag used for web debugging.
        JDWebSdk.getInstance().init(app, debugAble, new WebViewOption(webViewConfig));

        // Look up the dialog creator in the service cache, filling the cache on first access
        ServiceCache serviceCache = ServiceCache.SingletonHolder.instance;
        Object service;
        // Locking the cache makes the contains-check and the put one step for any thread that also
        // synchronises on it.
        synchronized (serviceCache) {
            if (!serviceCache.categories.containsKey(IWebDialogCreator.class)) {
                service = ServicesClassManager.getService(IWebDialogCreator.class);
                // A null result is not cached, so a later lookup asks ServicesClassManager again.
                if (service != null) {
                    serviceCache.categories.put(IWebDialogCreator.class, service);
                }
            } else {
                service = IWebDialogCreator.class.cast(serviceCache.categories.get(IWebDialogCreator.class));
            }
        }
        IWebDialogCreator iWebDialogCreator = (IWebDialogCreator) service;
        // The dialog creator is only installed when the lookup returned one.
        if (iWebDialogCreator != null) {
            JDWebSdk.getInstance().setWebDialogCreator(iWebDialogCreator);
        }

        // These plugins are registered after init, unlike the interfaces and delegates above.
        ServicesClassManager.registerPlugin("JDHybridQueryPlugin", SDKInfoPlugin.class);
        ServicesClassManager.registerPlugin("JDHybridNavigationPlugin", JDNavigationPlugin.class);
        ServicesClassManager.registerPlugin("JDHybridContainerPlugin", JDHybridContainerPlugin.class);
        ServicesClassManager.registerPlugin("XWidgetPlugin", XWidgetBridge.class);

        // XWinClient and ConfigClient each get a different provider type.
        PluginRegistry.INSTANCE.register(XWinClient.class, new XWinClientProvider());
        PluginRegistry.INSTANCE.register(ConfigClient.class, new AltXWinClientProvider());
    }

    /**
     * Registers bridge plugins on XBridgeManager in two batches with an optional trace interceptor
     * between them, sets up the performance plugin, and finishes with the common plugins.
     */
    private static void initBridge() {
        XBridgeManager bridgeManager = XBridgeManager.INSTANCE;

        bridgeManager.registerPlugin("JDHybridUserPlugin", UserPlugin.class);
        bridgeManager.registerPlugin("JDHybridFilePickPlugin", FilePickPlugin.class);
        bridgeManager.registerPlugin("JDHybridLoginPlugin", LoginPlugin.class);
        bridgeManager.registerPlugin("JDHybridPermissionPlugin", PermissionPlugin.class);
        bridgeManager.registerPlugin("JDHybridRouterPlugin", RouterPlugin.class);
        bridgeManager.registerPlugin("JDHybridMtaPlugin", MtaPlugin.class);
        bridgeManager.registerPlugin("JDAppNavigationPlugin", JDAppNaviPlugin.class);
        bridgeManager.registerPlugin("JDHybridNotificationPlugin", JDHybridNotificationPlugin.class);
        bridgeManager.registerPlugin("JDMAPlugin", JDMAPlugin.class);

        // PerformancePlugin gets the application and the common info before the
        // PerformanceInterface provider is registered.
        PerformancePlugin.init(JdSdk.getInstance().getApplication(), PerformanceReporter.getInitCommonInfo());
        PluginRegistry.INSTANCE.register(PerformanceInterface.class, new HybridClientProvider());

        // The toggle is read once here; turning it on later does not add the interceptor.
        if(PluginInvokeTraceUtils.INSTANCE.getTraceToggle()) {
            // Returns null on every path, including errors, so its only effect is the trace call.
            bridgeManager.addInterceptor((webView, call) -> {
                try {
                    String url = "";
                    // The URL stays "" unless the web view exposes a page, so a plain WebView
                    // leads to the early return below.
                    if (webView instanceof IGetXWinPage && ((IGetXWinPage) webView).getIXWinPage() != null) {
                        url = ((IGetXWinPage) webView).getIXWinPage().getFinalUrl();
                    }
                    Application application = JdSdk.getInstance().getApplication();
                    String method = call.getPlugin();
                    String action = call.getAction();
                    String cbId = call.getCallbackId();
                    Object params = call.getParams();
                    // Any empty URL, plugin or action, or a missing application, skips tracing.
                    // For example, a web view without a page gives url "", and the interceptor
                    // returns before serialising params.
                    if (StringUtil.isEmpty(url) || StringUtil.isEmpty(method) || StringUtil.isEmpty(action) || application == null) {
                        return null;
                    }
                    // A null callback id is sent as "", while one that is present is passed
                    // through unchanged.
                    if (cbId == null) {
                        cbId = "";
                    }
                    String paramsStr = "";
                    // Params are serialised to JSON only when present; null gives "".
                    if (params != null) {
                        paramsStr = JDJSON.toJSONString(params);
                    }

                    // A non-empty URL can only come from the IGetXWinPage branch above, so this
                    // check holds whenever execution reaches it.
                    if (webView instanceof IGetXWinPage) {
                        PluginInvokeTraceUtils.INSTANCE.pluginInvokeTrace(url, application, method, action, cbId, paramsStr, ((IGetXWinPage) webView).getIXWinPage().getTraceId());
                    }
                } catch (Exception e) {
                }
                return null;
            });
        }

        bridgeManager.registerPlugin("XBridgeBasePlugin", XBridgeBasePlugin.class);
        bridgeManager.registerPlugin("SwitchQueryPlugin", SwitchQueryPlugin.class);
        bridgeManager.registerPlugin("PerformancePlugin", MtaBridgePlugin.class);
        bridgeManager.registerPlugin("ContainerPlugin", WebPlugin.class);
        bridgeManager.registerPlugin("AppUnitePlugin", BasicInfoPlugin.class);
        bridgeManager.registerPlugin("ColorQueryPlugin", ColorQueryPlugin.class);
        bridgeManager.registerPlugin("JDHybridBiometricPlugin", SecurityPlugin.class);
        bridgeManager.registerPlugin("JDHybridDownloadPlugin", DownloadPlugin.class);
        bridgeManager.registerPlugin("ChannelPrivacyJSBridge", ChannelPrivacyJSBridge.class);

        // The common plugins and their config providers are registered last.
        initCommonPlugin();
    }

    private static void initCommonPlugin() {
        XBridgeManager.INSTANCE.registerPlugin("JDHybridPerformancePlugin", JDHybridPerformancePlugin.class);
        XBridgeManager.INSTANCE.registerPlugin("JDHybridExceptionReportPlugin", ExceptionReporterPlugin.class);
        XBridgeManager.INSTANCE.registerPlugin("PhoneBasicFuncPlugin", PhoneBasicFuncPlugin.class);

        // All three components read their configuration from the same HybridConfigProvider class.
        HybridExceptionReporter.INSTANCE.setConfigClass(HybridConfigProvider.class);
        BasicInfoPlugin.Companion.setConfigClass(HybridConfigProvider.class);
        SecurityPlugin.Companion.setConfigClass(HybridConfigProvider.class);
    }


    /**
     * Later calls return at once, even while the first run is still in progress, so callers cannot
     * rely on registerFinished being true when this returns.
     */
    public static void registerPlugin(boolean registerOnMain) {
        if (!hasRun.compareAndSet(false, true)) {
            return;
        }
        long startTime = System.currentTimeMillis();
        XBridgeLibManager.registerOnMain = registerOnMain;
        if (!registerOnMain) {
            // Posted with the "XBridgeLibManager" tag; register then runs later on a pool thread
            // instead of the caller's.
            ThreadManager.light().post(() -> {
                register(startTime);
            }, "XBridgeLibManager");
        } else {
            register(startTime);
        }
    }

}
