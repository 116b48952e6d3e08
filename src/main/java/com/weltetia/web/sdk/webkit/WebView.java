package com.weltetia.web.sdk.webkit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.graphics.Rect;
import android.net.http.SslCertificate;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.print.PrintDocumentAdapter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewDebug;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import appcontext.AppContextProvider;

import com.weltetia.web.sdk.DongSdkManager;
import com.weltetia.web.sdk.client.DefaultWebViewCallbackClient;
import com.weltetia.web.sdk.client.DongRenderProcessClientAdapter;
import com.weltetia.web.sdk.client.DongWebChromeClientAdapter;
import com.weltetia.web.sdk.client.DongWebViewClientAdapter;
import com.weltetia.web.sdk.client.SystemWebView;
import com.weltetia.web.sdk.client.VisualStateCallbackAdapter;
import com.weltetia.web.sdk.client.WebChromeClientAdapter;
import com.weltetia.web.sdk.client.WebViewClientAdapter;
import com.weltetia.web.sdk.client.WebViewRenderProcessClientAdapter;
import com.weltetia.web.sdk.common.FileLockUtil;
import com.weltetia.web.sdk.cookie2.DeviceUtil2;
import com.weltetia.web.sdk.cookie2.ReflectUtils;
import com.weltetia.web.sdk.config.WebViewConfig;
import com.weltetia.web.sdk.external.interfaces.IDongWebViewExtension;
import com.jd.libs.xwin.interfaces.IWebViewCallbackClient;
import com.weltetia.web.sdk.internal.interfaces.IDongWebBackForwardList;
import com.weltetia.web.sdk.internal.interfaces.IDongWebViewBase;
import com.weltetia.web.sdk.monitor.MonitorEvent;
import com.weltetia.web.sdk.monitor.MonitorReporter;
import com.weltetia.web.sdk.report.DongCoreReportManager;
import com.weltetia.web.sdk.report.ErrorReporter;
import com.weltetia.web.sdk.utils.MobileConfigUtil;
import com.weltetia.web.sdk.utils.XLog;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * A View that displays web pages and allows full-featured browsing. Behaves similarly like Android's
 * built-in WebView class.
 */
public class WebView extends FrameLayout {
    public final static String CONFIG_KEY_FORCE_SYSTEM = "forceSystem";
    public final static String CONFIG_KEY_URL = "url";

    /**
     * These values equal the platform's RENDERER_PRIORITY_* constants, so
     * setRendererPriorityPolicy hands them to the system view unchanged.
     */
    public static final int RENDERER_PRIORITY_BOUND = 1;
    public static final int RENDERER_PRIORITY_IMPORTANT = 2;
    public static final int RENDERER_PRIORITY_WAIVED = 0;

    public final static String TAG = "DongWebView";

    //支持的非标external schemes
    public static final String SCHEME_TEL = "tel:";
    public static final String SCHEME_MAILTO = "mailto:";
    public static final String SCHEME_GEO = "geo:0,0?q=";

    public final WebViewConfig config;


    /**
     * Hands a WebView to another component, for example when a new window is opened. The getter
     * and setter synchronize on the transport object.
     */
    public static class WebViewTransport {
        public WebView webView;

        /**
         * Gets the WebView object.
         *
         * @return the transport object's associated WebView
         */
        @Nullable
        public synchronized WebView getWebView() {
            return webView;
        }

        /**
         * Sets the WebView instance that will be used to, for example, display a new window or perform the desired
         * action.
         *
         * @param webview the WebView to transport
         */
        public synchronized void setWebView(@Nullable WebView webview) {
            webView = webview;
        }
    }

    /**
     * Only one backend is used. Every delegating method checks dongWebView first and falls back to
     * systemWebView. Both are null after destroy() or when the system view could not be created,
     * and then calls do nothing.
     */
    public IDongWebViewBase dongWebView;
    public SystemWebView systemWebView;

    public IWebViewCallbackClient defaultWebViewCallbackClient;

    // there are so much settings inside. do not create them repeatedly, just use lazy loading strategy to create it once
    public WebSettings webSettings;

    public WebViewClient webViewClient;

    public WebChromeClient webChromeClient;

    public WebViewRenderProcessClient webViewRenderProcessClient;

    public WebView(@NonNull Context context) {
        this(context, (AttributeSet) null, 0);
    }

    public WebView(@NonNull Context context, @Nullable AttributeSet attr) {
        this(context, attr, 0);
    }

    public WebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public WebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context, attrs, defStyleAttr, defStyleRes, null);
    }

    public WebView(@NonNull Context context, @Nullable AttributeSet attrs, @Nullable Bundle config) {
        this(context, attrs, 0, config);
    }

    public WebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, @Nullable Bundle config) {
        this(context, attrs, defStyleAttr, 0, config);
    }

    public WebView(@NonNull Context context, @Nullable Bundle config) {
        this(context, null, 0, config);
    }

    /**
     * Picks exactly one rendering backend for this instance. The checks run in priority order and
     * the first match sets coreTypeReason: 1 when the host forced the system WebView, 2 when the
     * Dong core is not loaded in this process, 4 when this instance's config asks for the system
     * view, and 3 when the Dong view could not be created. 0 means the Dong view was created and
     * is used. On either path the reason is reported once through reportCoreType.
     */
    public WebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes, @Nullable Bundle bundle) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Parsed before anything else because config.forceSystem decides the backend below.
        config = new WebViewConfig(bundle);

        int coreTypeReason = 0;

        // 外部强制使用系统webview
        if (DongSdkManager.isSysWebViewForcedByOuter()) {
            // 使用了系统内核
            coreTypeReason = 1;
        } else if (!DongSdkManager.isDongCore()) {
            // 没有加载东哥内核
            coreTypeReason = 2;
        } else if (config.forceSystem) {
            // 强制走系统内核
            coreTypeReason = 4;
        } else {
            //东哥内核初始化
            dongWebView = (IDongWebViewBase) ReflectUtils.invokeProxy("createSDKWebView",
                    new Class[]{Context.class, AttributeSet.class, int.class, int.class},
                    context, attrs, defStyleAttr, defStyleRes);
            // A proxy whose real view is null is discarded too. The Dong branch below adds
            // getRealWebView() as the child, and many delegating methods call into it.
            if (dongWebView == null || dongWebView.getRealWebView() == null) {
                dongWebView = null;
                coreTypeReason = 3;
            }
        }
        XLog.i(TAG, "WebView init" + ", url=" + config.url + " coreTypeReason=" + coreTypeReason);
        // 最原始的 启动用系统内核
        if (coreTypeReason != 0) {
            if (coreTypeReason == 1 || coreTypeReason == 2 || coreTypeReason == 3 || coreTypeReason == 4) {
                try {
                    // If this constructor throws, systemWebView stays null. With dongWebView also
                    // null, every delegating method of this class does nothing and getters return
                    // their defaults (false, 0, null or an empty value).
                    systemWebView = new SystemWebView(context, attrs, getDefaultWebViewCallbackClient());
                    addView(systemWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    reportCoreType(coreTypeReason);
                    // The system view starts with the default WebViewClient wrapped in
                    // WebViewClientAdapter. A later setWebViewClient replaces it with the caller's
                    // client.
                    systemWebView.setWebViewClient(new WebViewClientAdapter(this, new WebViewClient()));
                } catch (Throwable e) {
                    e.printStackTrace();
                    ErrorReporter.InstanceHolder.instance.report(
                            "ReflectError",
                            "useSystemWebView",
                            "",
                            Log.getStackTraceString(e), ""
                    );
                }
            } else {
                throw new IllegalStateException("Unknown core type reason: " + coreTypeReason);
            }
        } else {
            addView(dongWebView.getRealWebView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The process-wide flag is set only after a Dong view was actually created and
            // attached.
            DongSdkManager.setIsDongCore(true);
            // Both backends get the same default callback client, so scroll changes of the inner
            // view reach this container's onScrollChanged.
            dongWebView.setWebViewCallbackClient(getDefaultWebViewCallbackClient());

            // 上报启动时的内核类型
            reportCoreType(coreTypeReason);
        }
    }

    /**
     * Reporting errors are printed and swallowed, so a reporting failure never aborts
     * construction.
     */
    public static void reportCoreType(int coreTypeReason) {
        try {
            HashMap<String, String> metaTcpParams = new HashMap<>();
            metaTcpParams.put("coreType", String.valueOf(coreTypeReason));
            DongCoreReportManager.reportModule("coreStartup", metaTcpParams);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Created once per instance and reused by the constructor and by
     * setWebViewCallbackClient(null). destroy() clears the field, so a later call creates a new
     * client.
     */
    private IWebViewCallbackClient getDefaultWebViewCallbackClient() {
        if (defaultWebViewCallbackClient == null) {
            defaultWebViewCallbackClient = new DefaultWebViewCallbackClient(this) {
                @Override
                public final void onScrollChanged(int l, int t, int oldl, int oldt, View view) {
                    webView.super_onScrollChanged(l, t, oldl, oldt);
                    callOnScrollChanged(WebView.this, l, t, oldl, oldt);
                }
            };
        }

        return defaultWebViewCallbackClient;
    }

    /**
     * Calls the protected onScrollChanged on the given container with the inner view's scroll
     * values.
     */
    public static void callOnScrollChanged(WebView webView, int l, int t, int oldl, int oldt) {
        webView.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * The view argument is ignored. The listener always receives this container.
     */
    public final void notifyNewPicture(PictureListener listener, WebView view, Picture picture) {
        listener.onNewPicture(this, picture);
    }

    /**
     * Sets the suffix of the WebView data directory for the current process.
     *
     * @param suffix the directory suffix
     */
    public static void setDataDirectorySuffix(@NonNull String suffix) {
        // On API 28 and later the platform suffix is always set, whatever the core. Without the
        // Dong core loaded, the suffix is also stored in the Dong settings key map under
        // "data_dir_suffix". With the core loaded, it is forwarded to the core proxy instead.
        XLog.i(TAG, "setDataDirectorySuffix: " + suffix);
        if (Build.VERSION.SDK_INT >= 28) {
            android.webkit.WebView.setDataDirectorySuffix(suffix);
        }
        if (!DongSdkManager.isDongCore()) {
            HashMap map = AppContextProvider.createMap("data_dir_suffix", suffix);
            DongSdkManager.getDongSettings().updateKeyMap(map);
        } else {
            try {
                Class[] paramTypes = {String.class};
                Object[] params = {suffix};
                ReflectUtils.invokeMethod(ReflectUtils.findClass("com.weltetia.webkit.proxy.DongWebCoreProxy"),
                        null, "WebView_setDataDirectorySuffix", paramTypes, params);
            } catch (Throwable e) {
                ErrorReporter.InstanceHolder.instance.report("ReflectError", "setDataDirectorySuffix", "", e.toString(), "");
                // Reflective invocation wraps the target's exception. Rethrowing the cause for
                // these two types lets callers see what the direct platform call throws, for
                // example when the data directory was already fixed for this process or the suffix
                // is not accepted. Any other failure is only reported and logged.
                if (e.getCause() instanceof IllegalStateException) {
                    throw (IllegalStateException) e.getCause();
                }
                if (e.getCause() instanceof IllegalArgumentException) {
                    throw (IllegalArgumentException) e.getCause();
                }
                XLog.e(TAG, "setDataDirectorySuffix error", e);
            }
        }
    }

    public static void setDataDirectorySuffixSafe(Context context) {
        setDataDirectorySuffixSafe(context, null);
    }

    /**
     * Sets the data directory suffix, deriving it from the process name when none is given.
     *
     * @param context the Context
     * @param suffix  the directory suffix, or empty to derive it from the process name
     */
    public static void setDataDirectorySuffixSafe(Context context, String suffix) {
        // The suffix is derived from the process name. Example with package "com.example.shop":
        // process "com.example.shop:web" is longer, so the package name is removed, leaving
        // ":web", and the colon is removed, leaving "web". The main process "com.example.shop" has
        // the same length and becomes "main". If the process name cannot be read, the suffix stays
        // empty and is passed on as it is.
        if (TextUtils.isEmpty(suffix)) {
            suffix = DeviceUtil2.getProcessName();
            String packageName = context.getPackageName();
            if (!TextUtils.isEmpty(suffix)) {
                // strip the package name, the main process becomes "main"
                if (!TextUtils.isEmpty(packageName)) {
                    if (suffix.length() > packageName.length()) {
                        suffix = suffix.replaceAll(packageName, "");
                    } else {
                        suffix = suffix.replaceAll(packageName, "main");
                    }
                }
                if (suffix.contains(":")) {
                    suffix = suffix.replaceAll(":", "");
                }
                // Path separators are stripped because the platform's setDataDirectorySuffix
                // rejects a suffix containing one.
                char separatorChar = File.separatorChar;
                if (suffix.indexOf(separatorChar) >= 0) {
                    suffix = suffix.replaceAll(String.valueOf(separatorChar), "");
                }
            }
        }
        try {
            // The main process keeps the default data directory unless three conditions hold: the
            // device runs API 28 or later, the "FixAppCloneIssue" switch is on (it defaults to
            // true), and FileLockUtil reports a lock issue index above 0. Only then does it get
            // the suffix plus "_" and the index, e.g. "main_2". Other processes always get the
            // plain suffix.
            if (DeviceUtil2.isMainProcess(context)) {
                int sdkInt = Build.VERSION.SDK_INT;
                if (sdkInt < 28 || !MobileConfigUtil.getBoolean("FixAppCloneIssue", true)) {
                    Locale locale = Locale.ENGLISH;
                    XLog.i(TAG,
                            "skip set webview data for main process due to: "
                                    .concat(sdkInt < 28 ? "android sdk below P" : "fix_app_clone_issue switch off"));
                    return;
                }
                int lockIssueIndex = FileLockUtil.getLockIssueIndex(context);
                if (lockIssueIndex > 0) {
                    setDataDirectorySuffix(suffix + "_" + lockIssueIndex);
                } else {
                    XLog.i(TAG, "skip set webview data for main process due to: no file lock issue found");
                }
            } else {
                setDataDirectorySuffix(suffix);
            }
        } catch (Throwable e) {
            MonitorReporter reporter = MonitorReporter.Holder.INSTANCE;
            String message = e.toString();
            MonitorEvent event = new MonitorEvent();
            event.errorInfo = new MonitorEvent.ErrorInfo("other error", message);
            reporter.report(event);
            e.printStackTrace();
        }
    }

    public static void clearClientCertPreferences(@Nullable Runnable onCleared) {
        // The route is chosen by the process-wide core flag, not by this instance. On the system
        // path the method is called through reflection, and failures are reported rather than
        // thrown.
        if (DongSdkManager.isDongCore()) {
            ReflectUtils.invokeProxy("WebView_clearClientCertPreferences", new Class[]{Runnable.class}, onCleared);
        } else {
            Class[] paramTypes = {Runnable.class};
            Object[] params = {onCleared};
            try {
                ReflectUtils.invokeMethod(android.webkit.WebView.class, null, "clearClientCertPreferences", paramTypes, params);
            } catch (Throwable errTr) {
                ReflectUtils.reportReflectError("clearClientCertPreferences", errTr);
            }
        }
    }

    /**
     * Same split as setDataDirectorySuffix. The platform WebView is disabled on API 28 and later,
     * and the Dong side either receives the "disable_webview" flag in its settings or is called
     * through the proxy.
     */
    public static void disableWebView() {
        if (Build.VERSION.SDK_INT >= 28) {
            android.webkit.WebView.disableWebView();
        }
        if (!DongSdkManager.isDongCore()) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("disable_webview", Boolean.TRUE);
            DongSdkManager.getDongSettings().updateKeyMap(map);
        } else {
            try {
                Object[] params = new Object[0];
                ReflectUtils.invokeMethod(ReflectUtils.findClass("com.weltetia.webkit.proxy.DongWebCoreProxy"),
                        null, "WebView_disableWebView", null, params);
            } catch (Throwable e) {
                // Only IllegalStateException is unwrapped and rethrown here. Other failures of the
                // proxy call are logged and swallowed.
                if (e.getCause() instanceof IllegalStateException) {
                    throw (IllegalStateException) e.getCause();
                }
                XLog.e(TAG, "disableWebView error", e);
            }
        }
    }

    @Deprecated
    @Nullable
    public static String findAddress(String addr) {
        // Whatever the reflective call returns is cast to String, so a null result comes back as
        // null.
        boolean dongCore = DongSdkManager.isDongCore();
        Object[] params = new Object[1];
        Object result;
        if (!dongCore) {
            params[0] = addr;
            result = ReflectUtils.invokeMethod(android.webkit.WebView.class, null, "findAddress", params);
        } else {
            params[0] = addr;
            result = ReflectUtils.invokeProxyClass("com.weltetia.webkit.proxy.DongWebCoreProxy", "WebView_findAddress", params);
        }
        return (String) result;
    }

    @SuppressLint("WebViewApiAvailability")
    @Nullable
    public static PackageInfo getCurrentWebViewPackage() {
        // Always reports the system WebView package, even when this process uses the Dong core.
        // Returns null below API 26 or when the platform call throws.
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                return android.webkit.WebView.getCurrentWebViewPackage();
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Returns the real WebView instance.
     *
     * @return the real WebView instance
     */
    public View getView() {
        // Same object as getRealWebView(), including null when there is no backend.
        return getRealWebView();
    }

    /**
     * @param e the MotionEvent
     * @return the result of dispatchTouchEvent(e)
     */
    public boolean innerDispatchTouchEvent(MotionEvent e) {
        // Goes through this container's own dispatch, so FrameLayout routes the event to the inner
        // view like any touch on this container.
        return dispatchTouchEvent(e);
    }

    /**
     * Returns true if the Dong core is used, false if the system WebView is used.
     *
     * @return {@code true} if the Dong core is used, {@code false} otherwise
     */
    public boolean isUsingThirdCore() {
        // This is per instance: true only while this view holds a Dong backend.
        // DongSdkManager.isDongCore() is process-wide and can differ, for example for an instance
        // created with forceSystem.
        return isDongCore();
    }

    /**
     * Loads the given URL.
     *
     * @param url the URL of the resource to load
     */
    public void loadUrl(String url) {
        // Does nothing when neither backend exists.
        if (dongWebView != null) {
            XLog.d(TAG, "dong webview loadUrl : " + url);
            dongWebView.loadUrl(url);
        } else if (systemWebView != null) {
            XLog.d(TAG, "system webview loadUrl : " + url);
            systemWebView.loadUrl(url);
        }
    }

    /**
     * Loads the given URL with additional HTTP headers, specified as a map from name to value. Note that if this map
     * contains any of the headers that are set by default by this WebView, such as those controlling caching, accept
     * types or the User-Agent, their values may be overridden by this WebView's defaults.
     *
     * @param url               the URL of the resource to load
     * @param additionalHeaders the additional headers to be used in the HTTP request for this URL, specified as a map from
     *                          name to value
     */
    public void loadUrl(String url, Map<String, String> additionalHeaders) {
        if (dongWebView != null) {
            XLog.d(TAG, "dong webview loadUrl");
            dongWebView.loadUrl(url, additionalHeaders);
        } else if (systemWebView != null) {
            XLog.d(TAG, "system webview loadUrl");
            systemWebView.loadUrl(url, additionalHeaders);
        }
    }

    /**
     * Reloads the current URL.
     */
    public void reload() {
        if (dongWebView != null) {
            XLog.i(TAG, "dong webview reload()");
            dongWebView.reload();
        } else if (systemWebView != null) {
            XLog.i(TAG, "system webview reload()");
            systemWebView.reload();
        }
    }

    /**
     * Sets the WebViewRenderProcessClient. WebView执行状态监控
     *
     * @param webViewRenderProcessClient the WebViewRenderProcessClient
     */
    public void setWebViewRenderProcessClient(@NonNull WebViewRenderProcessClient webViewRenderProcessClient) {
        // Passes a null executor through to the backend.
        setWebViewRenderProcessClient(null, webViewRenderProcessClient);
    }

    /**
     * Sets the WebViewRenderProcessClient. WebView执行状态监控
     *
     * @param executor                   the Executor on which the callbacks run
     * @param webViewRenderProcessClient the WebViewRenderProcessClient
     */
    public void setWebViewRenderProcessClient(Executor executor, @NonNull WebViewRenderProcessClient webViewRenderProcessClient) {
        // The client is stored even when no backend takes it, so getWebViewRenderProcessClient
        // returns whatever was last passed in. On the system view it is applied only on API 29 and
        // later, and a null client is not forwarded there.
        this.webViewRenderProcessClient = webViewRenderProcessClient;
        if (dongWebView != null) {
            dongWebView.setWebViewRenderProcessClient(executor, webViewRenderProcessClient != null ? new DongRenderProcessClientAdapter(this, webViewRenderProcessClient) : null);
        } else if (systemWebView != null) {
            if (webViewRenderProcessClient != null && Build.VERSION.SDK_INT >= 29) {
                systemWebView.setWebViewRenderProcessClient(executor, new WebViewRenderProcessClientAdapter(this, webViewRenderProcessClient));
            }
        }
    }

    /**
     * Returns the WebViewRenderProcess associated with this WebView, if any. WebView执行状态监控
     *
     * @return the render process associated with this WebView
     */
    @Nullable
    public WebViewRenderProcess getWebViewRenderProcess() {
        WebViewRenderProcess webViewRenderProcess = null;
        if (dongWebView != null) {
            webViewRenderProcess = dongWebView.getWebViewRenderProcess();
        } else if (systemWebView != null) {
            if (Build.VERSION.SDK_INT >= 29) {
                android.webkit.WebViewRenderProcess sysWebViewRenderProcess = systemWebView.getWebViewRenderProcess();
                if (sysWebViewRenderProcess != null) {
                    // reuse the cached wrapper while it wraps the same render process
                    WebViewRenderProcessClientAdapter.RenderProcessHolder cached = WebViewRenderProcessClientAdapter.RenderProcessHolder.instance;
                    if (cached == null || cached.renderProcess != sysWebViewRenderProcess) {
                        WebViewRenderProcessClientAdapter.RenderProcessHolder.instance = new WebViewRenderProcessClientAdapter.RenderProcessHolder(sysWebViewRenderProcess);
                    }
                    webViewRenderProcess = WebViewRenderProcessClientAdapter.RenderProcessHolder.instance;
                }
            }
        }
        return webViewRenderProcess;
    }

    /**
     * Gets the WebViewRenderProcessClient. WebView执行状态监控
     */
    @Nullable
    public WebViewRenderProcessClient getWebViewRenderProcessClient() {
        return webViewRenderProcessClient;
    }

    /**
     * Sets the WebViewClient that will receive various notifications and requests.
     *
     * @param client an implementation of WebViewClient
     */
    public void setWebViewClient(@NonNull WebViewClient client) {
        webViewClient = client;
        if (dongWebView != null) {
            // Each call wraps the client in a new adapter. Null clears the backend's client, while
            // the field keeps the value passed in.
            dongWebView.setWebViewClient(client != null ? new DongWebViewClientAdapter(this, client) : null);
        } else if (systemWebView != null) {
            systemWebView.setWebViewClient(client != null ? new WebViewClientAdapter(this, client) : null);
        }
    }

    /**
     * Gets the WebViewClient.
     */
    public WebViewClient getWebViewClient() {
        return webViewClient;
    }

    /**
     * Returns the lazily created WebSettings instance.
     */
    @NonNull
    public WebSettings getSettings() {
        // Cached for the life of the backend. destroy() clears it, and a call after that caches a
        // WebSettings wrapping no backend.
        if (webSettings != null) {
            return webSettings;
        }
        if (dongWebView != null) {
            webSettings = new WebSettings(dongWebView.getSettings(), null);
        } else if (systemWebView != null) {
            webSettings = new WebSettings(null, systemWebView.getSettings());
        } else {
            webSettings = new WebSettings(null, null);
        }

        return webSettings;
    }

    /**
     * Sets the WebChromeClient.
     *
     * @param client an implementation of WebChromeClient
     */
    public void setWebChromeClient(WebChromeClient client) {
        webChromeClient = client;
        if (dongWebView != null) {
            // Same wrapping as setWebViewClient. Null clears the backend's chrome client.
            dongWebView.setWebChromeClient(client != null ? new DongWebChromeClientAdapter(this, client) : null);
        } else if (systemWebView != null) {
            systemWebView.setWebChromeClient(client != null ? new WebChromeClientAdapter(this, client) : null);
        }
    }

    /**
     * Gets the WebChromeClient.
     */
    @Nullable
    public WebChromeClient getWebChromeClient() {
        return webChromeClient;
    }

    /**
     * Returns the Dong core extension, or {@code null} when the system WebView is used.
     *
     * @return the IDongWebViewExtension
     */
    public IDongWebViewExtension getDongWebViewExtension() {
        // Null whenever this instance uses the system view.
        return dongWebView != null ? dongWebView.getDongWebViewExtension() : null;
    }

    /**
     * Stops the current load.
     */
    public void stopLoading() {
        if (dongWebView != null) {
            dongWebView.stopLoading();
        } else if (systemWebView != null) {
            systemWebView.stopLoading();
        }
    }

    /**
     * Gets whether the current WebView is a DongWebView
     *
     * @return {@code true} if the current WebView is a DongWebView, {@code false} otherwise
     */
    public boolean isDongCore() {
        return dongWebView != null;
    }

    /**
     * Loads the URL with postData using "POST" method into this WebView.
     *
     * @param url      the URL of the resource to load
     * @param postData the data will be passed to "POST" request, which must be
     *                 be "application/x-www-form-urlencoded" encoded.
     */
    public void postUrl(@NonNull String url, @NonNull byte[] postData) {
        if (dongWebView != null) {
            dongWebView.postUrl(url, postData);
        } else if (systemWebView != null) {
            systemWebView.postUrl(url, postData);
        }
    }

    /**
     * Loads the given data into this WebView, using baseUrl as the base URL for
     * the content. The base URL is used both to resolve relative URLs and when
     * applying JavaScript's same origin policy. The historyUrl is used for the
     * history entry.
     *
     * @param baseUrl     url to use as the page's base url. If {@code null} defaults to {@code about:blank}
     * @param data        a String of data in the given encoding
     * @param mimeType    the MIMEType of the data, e.g. 'text/html'
     * @param encoding    the encoding of the data
     * @param historyUrl  the URL to use as the history entry. If {@code null} defaults to {@code about:blank}
     */
    public void loadDataWithBaseURL(@Nullable String baseUrl, @NonNull String data, @Nullable String mimeType, @Nullable String encoding, @Nullable String historyUrl) {
        if (dongWebView != null) {
            dongWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        } else if (systemWebView != null) {
            systemWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }

    /**
     * Loads the given data into this WebView.
     *
     * @param data     a String of data in the given encoding
     * @param mimeType the MIME type of the data
     * @param encoding the encoding of the data
     */
    public void loadData(@NonNull String data, @Nullable String mimeType, @Nullable String encoding) {
        if (dongWebView != null) {
            dongWebView.loadData(data, mimeType, encoding);
        } else if (systemWebView != null) {
            systemWebView.loadData(data, mimeType, encoding);
        }
    }

    /**
     * Saves the current view as a web archive.
     *
     * @param filename the file where to save the web archive.
     */
    public void saveWebArchive(@NonNull String filename) {
        if (dongWebView != null) {
            dongWebView.saveWebArchive(filename);
        } else if (systemWebView != null) {
            systemWebView.saveWebArchive(filename);
        }
    }

    /**
     * Saves the current view as a web archive.
     *
     * @param filename file path (return in callback) where to save the web archive.
     * @param autoname if false, takes {@code filename} as a complete file path, otherwise
     *                 as a path to a directory in which a file name will be
     *                 generated.
     * @param callback called after the web archive has been saved. The
     *                 parameter for onReceiveValue will either be the filename
     *                 under which the file was saved, or null if saving the
     *                 file failed.
     */
    public void saveWebArchive(@NonNull String filename, boolean autoname, @Nullable ValueCallback<String> callback) {
        if (dongWebView != null) {
            dongWebView.saveWebArchive(filename, autoname, callback);
        } else if (systemWebView != null) {
            systemWebView.saveWebArchive(filename, autoname, callback);
        }
    }

    /**
     * Gets whether this WebView has a back history item.
     *
     * @return {@code true} if this WebView has a back history item, {@code false} otherwise
     */
    public boolean canGoBack() {
        boolean canGoBack = false;
        if (dongWebView != null) {
            canGoBack = dongWebView.canGoBack();
        } else if (systemWebView != null) {
            canGoBack = systemWebView.canGoBack();
        }
        return canGoBack;
    }

    /**
     * Gets whether this WebView has a forward history item.
     *
     * @return {@code true} if this WebView has a forward history item, {@code false} otherwise
     */
    public boolean canGoForward() {
        boolean canGoForward = false;
        if (dongWebView != null) {
            canGoForward = dongWebView.canGoForward();
        } else if (systemWebView != null) {
            canGoForward = systemWebView.canGoForward();
        }
        return canGoForward;
    }

    /**
     * Gets whether we can go back or forward the given number of steps.
     *
     * @param steps the negative or positive number of steps to move the history
     * @return {@code true} if we can go back or forward the given number of steps, {@code false} otherwise
     */
    public boolean canGoBackOrForward(int steps) {
        boolean canGoBackOrForward = false;
        if (dongWebView != null) {
            canGoBackOrForward = dongWebView.canGoBackOrForward(steps);
        } else if (systemWebView != null) {
            canGoBackOrForward = systemWebView.canGoBackOrForward(steps);
        }
        return canGoBackOrForward;
    }

    /**
     * Returns the WebBackForwardList for this WebView. This contains the back/forward list for use in querying each
     * item in the history stack.
     *
     * @return the WebBackForwardList for this WebView.
     */
    @NonNull
    public WebBackForwardList copyBackForwardList() {
        // Null when there is no backend or the backend returns no list.
        WebBackForwardList webBackForwardList = null;
        if (dongWebView != null) {
            IDongWebBackForwardList dongWebBackForwardList = dongWebView.copyBackForwardList();
            if (dongWebBackForwardList != null) {
                webBackForwardList = new WebBackForwardList(dongWebBackForwardList, null);
            }
        } else if (systemWebView != null) {
            android.webkit.WebBackForwardList systemWebBackForwardList = systemWebView.copyBackForwardList();
            if (systemWebBackForwardList != null) {
                webBackForwardList = new WebBackForwardList(null, systemWebBackForwardList);
            }
        }
        return webBackForwardList;
    }

    /**
     * Goes back in the history of this WebView.
     */
    public void goBack() {
        if (dongWebView != null) {
            dongWebView.goBack();
        } else if (systemWebView != null) {
            systemWebView.goBack();
        }
    }

    /**
     * Goes forward in the history of this WebView.
     */
    public void goForward() {
        if (dongWebView != null) {
            dongWebView.goForward();
        } else if (systemWebView != null) {
            systemWebView.goForward();
        }
    }

    /**
     * Goes to the history item that is the number of steps away from the current item.
     *
     * @param steps the number of steps to take back or forward in the back forward list
     */
    public void goBackOrForward(int steps) {
        if (dongWebView != null) {
            dongWebView.goBackOrForward(steps);
        } else if (systemWebView != null) {
            systemWebView.goBackOrForward(steps);
        }
    }

    /**
     * Sets the callback client; {@code null} restores the default one.
     *
     * @param iWebViewCallbackClient the callback client
     */
    public void setWebViewCallbackClient(IWebViewCallbackClient iWebViewCallbackClient) {
        // Null restores the shared default client, so the backend is never given a null callback
        // client.
        if (iWebViewCallbackClient == null) {
            iWebViewCallbackClient = getDefaultWebViewCallbackClient();
        }

        if (dongWebView != null) {
            dongWebView.setWebViewCallbackClient(iWebViewCallbackClient);
        } else if (systemWebView != null) {
            systemWebView.setWebViewCallbackClient(iWebViewCallbackClient);
        }
    }


    /**
     * Returns true if the page is paused
     *
     * @return {@code true} if the page is paused, {@code false} otherwise
     */
    public boolean isPaused() {
        boolean isPaused = false;
        if (dongWebView != null) {
            isPaused = dongWebView.isPaused();
        } else if (systemWebView != null) {
            // The system view's paused state is read through reflection on android.webkit.WebView.
            isPaused = (Boolean) ReflectUtils.invokeMethod(android.webkit.WebView.class, systemWebView, "isPaused");
        }
        return isPaused;
    }

    public boolean isPrivateBrowsingEnabled() {
        boolean privateBrowsingEnabled = false;
        if (dongWebView != null) {
            privateBrowsingEnabled = dongWebView.isPrivateBrowsingEnabled();
        } else if (systemWebView != null) {
            privateBrowsingEnabled = systemWebView.isPrivateBrowsingEnabled();
        }
        return privateBrowsingEnabled;
    }

    /**
     * Pauses any extra processing associated with this WebView and its associated DOM, plugins, JavaScript and timers.
     *
     * @see #resumeTimers()
     */
    public void pauseTimers() {
        if (dongWebView != null) {
            dongWebView.pauseTimers();
        } else if (systemWebView != null) {
            systemWebView.pauseTimers();
        }
    }

    /**
     * Resumes any extra processing associated with this WebView and its associated DOM, plugins, JavaScript and timers.
     *
     * @see #pauseTimers()
     */
    public void resumeTimers() {
        if (dongWebView != null) {
            dongWebView.resumeTimers();
        } else if (systemWebView != null) {
            systemWebView.resumeTimers();
        }
    }

    public void onPause() {
        if (dongWebView != null) {
            dongWebView.onPause();
        } else if (systemWebView != null) {
            systemWebView.onPause();
        }
    }

    public void onResume() {
        if (dongWebView != null) {
            dongWebView.onResume();
        } else if (systemWebView != null) {
            systemWebView.onResume();
        }
    }

    /**
     * Returns the view scroll x-coordinate.
     *
     * @return view scroll x-coordinate
     */
    public int getWebScrollX() {
        int webScrollX = 0;
        // The scroll position is read from the inner view. This container's own scrollX is not
        // used.
        if (dongWebView != null && dongWebView.getRealWebView() != null) {
            webScrollX = dongWebView.getRealWebView().getScrollX();
        } else if (systemWebView != null) {
            webScrollX = systemWebView.getScrollX();
        }
        return webScrollX;
    }

    /**
     * Returns the view scroll y-coordinate.
     *
     * @return view scroll y-coordinate
     */
    public int getWebScrollY() {
        int webScrollY = 0;
        // Read from the inner view, as in getWebScrollX.
        if (dongWebView != null && dongWebView.getRealWebView() != null) {
            webScrollY = dongWebView.getRealWebView().getScrollY();
        } else if (systemWebView != null) {
            webScrollY = systemWebView.getScrollY();
        }
        return webScrollY;
    }

    /*
     * Sets the picture listener. A null listener is ignored.
     */
    @Deprecated
    public void setPictureListener(final PictureListener listener) {
        // A null listener is ignored, so a listener once set cannot be removed through this
        // method. The system path reports this container, not the inner view, as the view.
        if (listener == null) return;
        if (dongWebView != null) {
            dongWebView.setPictureListener((view, picture) -> notifyNewPicture(listener, view, picture));
        } else if (systemWebView != null) {
            systemWebView.setPictureListener((view, picture) -> listener.onNewPicture(this, picture));
        }
    }

    /*
     * Interface to listen for new pictures as they change.
     *
     * @deprecated This interface is now obsolete.
     */
    @Deprecated
    public interface PictureListener {

        /**
         * Used to provide notification that the WebView's picture has changed.
         *
         * @param view    the WebView that owns the picture
         * @param picture the new picture
         * @deprecated This method is now obsolete.
         */
        @Deprecated
        void onNewPicture(WebView view, @Nullable Picture picture);
    }

    public void setDownloadListener(@Nullable DownloadListener listener) {
        // A null listener is ignored, so an earlier listener stays in place. The system path
        // adapts the platform callback to this class's DownloadListener.
        if (listener == null) return;
        if (dongWebView != null) {
            dongWebView.setDownloadListener(listener);
        } else if (systemWebView != null) {
            systemWebView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) ->
                    listener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength));
        }
    }

    public void setFindListener(@Nullable FindListener listener) {
        // A null listener is ignored, as with setDownloadListener.
        if (listener == null) return;
        if (dongWebView != null) {
            dongWebView.setFindListener(listener);
        } else if (systemWebView != null) {
            systemWebView.setFindListener((activeMatchOrdinal, numberOfMatches, isDoneCounting) ->
                    listener.onFindResultReceived(activeMatchOrdinal, numberOfMatches, isDoneCounting));
        }
    }

    /**
     * Destroys the internal state of this WebView. This method should be called after this WebView has been removed
     * from the view system. No other method may be called on this WebView after destroy.
     */
    public void destroy() {
        // Children are detached from this container and client references dropped before the
        // backend is destroyed. Only the backend in use is destroyed. Afterwards both fields are
        // null, so delegating methods do nothing and getSettings builds an empty wrapper.
        removeAllViews();
        webSettings = null;
        webViewClient = null;
        webChromeClient = null;

        webViewRenderProcessClient = null;

        defaultWebViewCallbackClient = null;

        if (dongWebView != null) {
            XLog.d(TAG, "dong webview destroyed");
            dongWebView.destroy();
            dongWebView = null;
        } else if (systemWebView != null) {
            XLog.d(TAG, "system webview destroyed");
            systemWebView.destroy();
            systemWebView = null;
        }
    }

    /**
     * Gets the progress for the current page.
     *
     * @return the progress for the current page between 0 and 100
     */
    public int getProgress() {
        // 0 when there is no backend.
        int progress = 0;
        if (dongWebView != null) {
            progress = dongWebView.getProgress();
        } else if (systemWebView != null) {
            progress = systemWebView.getProgress();
        }
        return progress;
    }

    /**
     * Gets the height of the HTML content.
     *
     * @return the height of the HTML content
     */
    @ViewDebug.ExportedProperty(category = "webview")
    public int getContentHeight() {
        int contentHeight = 0;
        if (dongWebView != null) {
            contentHeight = dongWebView.getContentHeight();
        } else if (systemWebView != null) {
            contentHeight = systemWebView.getContentHeight();
        }
        return contentHeight;
    }

    /**
     * Gets the width of the HTML content.
     *
     * @return the width of the HTML content
     */
    @ViewDebug.ExportedProperty(category = "webview")
    public int getContentWidth() {
        int contentWidth = 0;
        if (dongWebView != null) {
            contentWidth = dongWebView.getContentWidth();
        } else if (systemWebView != null) {
            // The system view's content width is read through reflection on
            // android.webkit.WebView.
            contentWidth = (Integer) ReflectUtils.invokeMethod(android.webkit.WebView.class, systemWebView, "getContentWidth");
        }
        return contentWidth;
    }

    /**
     * Injects the supplied Java object into this WebView. The object is injected into the JavaScript context of the
     * main frame, using the supplied name. This allows the Java object's methods to be accessed from JavaScript.
     *
     * @param object the Java object to inject into this WebView's JavaScript context
     * @param name   the name used to expose the object in JavaScript
     */
    @SuppressLint("JavascriptInterface")
    public void addJavascriptInterface(@NonNull Object object, @NonNull String name) {
        if (dongWebView != null) {
            dongWebView.addJavascriptInterface(object, name);
        } else if (systemWebView != null) {
            systemWebView.addJavascriptInterface(object, name);
        }
    }

    /**
     * Removes a previously injected Java object from this WebView. Note that the removal will not take effect until
     * the next time this WebView loads a new URL or performs a reload.
     *
     * @param name the name used to  expose the object in JavaScript
     */
    public void removeJavascriptInterface(@NonNull String name) {
        if (dongWebView != null) {
            dongWebView.removeJavascriptInterface(name);
        } else if (systemWebView != null) {
            systemWebView.removeJavascriptInterface(name);
        }
    }

    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        if (dongWebView != null) {
            dongWebView.evaluateJavascript(script, resultCallback);
        } else if (systemWebView != null) {
            systemWebView.evaluateJavascript(script, resultCallback);
        }
    }

    /**
     * Saves the state of this WebView.
     *
     * @param outState the Bundle to store this WebView's state
     * @return the same copy of the back/forward list used to save the state. If saveState fails, the returned list will
     * be {@code null}.
     */
    @Nullable
    public WebBackForwardList saveState(@NonNull Bundle outState) {
        // Null when there is no backend or the backend's saveState returns null.
        WebBackForwardList webBackForwardList = null;
        if (dongWebView != null) {
            IDongWebBackForwardList dongWebBackForwardList = dongWebView.saveState(outState);
            if (dongWebBackForwardList != null) {
                webBackForwardList = new WebBackForwardList(dongWebBackForwardList, null);
            }
        } else if (systemWebView != null) {
            android.webkit.WebBackForwardList systemWebBackForwardList = systemWebView.saveState(outState);
            if (systemWebBackForwardList != null) {
                webBackForwardList = new WebBackForwardList(null, systemWebBackForwardList);
            }
        }
        return webBackForwardList;
    }

    /**
     * Saves the current display data to the Bundle and the given file.
     *
     * @param b    the Bundle to store the display data
     * @param dest the file to store the serialized picture data
     * @return {@code true} if the picture was saved, {@code false} otherwise
     */
    @Deprecated
    public boolean savePicture(Bundle b, File dest) {
        boolean result = false;
        if (dongWebView != null) {
            result = dongWebView.savePicture(b, dest);
        } else if (systemWebView != null) {
            Class[] paramTypes = new Class[]{Bundle.class, File.class};
            Object[] params = new Object[]{b, dest};
            Object ret = null;
            try {
                ret = ReflectUtils.invokeMethod(android.webkit.WebView.class, systemWebView, "savePicture", paramTypes, params);
            } catch (Throwable errTr) {
                ReflectUtils.reportReflectError("savePicture", errTr);
            }
            // False when the reflective call throws or returns null. Failures are reported, not
            // rethrown.
            result = (ret != null) && ((Boolean) ret).booleanValue();
        }
        return result;
    }

    /**
     * Restores the display data that was saved with {@link #savePicture}.
     *
     * @param b   the Bundle containing the saved display data
     * @param src the file where the picture data was stored
     * @return {@code true} if the picture was restored, {@code false} otherwise
     */
    @Deprecated
    public boolean restorePicture(Bundle b, File src) {
        boolean result = false;
        if (dongWebView != null) {
            result = dongWebView.restorePicture(b, src);
        } else if (systemWebView != null) {
            Class[] paramTypes = new Class[]{Bundle.class, File.class};
            Object[] params = new Object[]{b, src};
            Object ret = null;
            try {
                ret = ReflectUtils.invokeMethod(android.webkit.WebView.class, systemWebView, "restorePicture", paramTypes, params);
            } catch (Throwable errTr) {
                ReflectUtils.reportReflectError("restorePicture", errTr);
            }
            // Same handling as savePicture: false on failure or on a null result.
            result = (ret != null) && ((Boolean) ret).booleanValue();
        }
        return result;
    }

    /**
     * Restores the state of this WebView.
     *
     * @param b the incoming Bundle of state
     * @return the restored back/forward list or {@code null} if restoreState failed
     */
    @Nullable
    public WebBackForwardList restoreState(@NonNull Bundle b) {
        // Null when there is no backend or the backend could not restore the state.
        WebBackForwardList webBackForwardList = null;
        if (dongWebView != null) {
            IDongWebBackForwardList dongWebBackForwardList = dongWebView.restoreState(b);
            if (dongWebBackForwardList != null) {
                webBackForwardList = new WebBackForwardList(dongWebBackForwardList, null);
            }
        } else if (systemWebView != null) {
            android.webkit.WebBackForwardList systemWebBackForwardList = systemWebView.restoreState(b);
            if (systemWebBackForwardList != null) {
                webBackForwardList = new WebBackForwardList(null, systemWebBackForwardList);
            }
        }
        return webBackForwardList;
    }

    @Deprecated
    public static synchronized Object getPluginList() {
        Object retObj = null;
        if (!DongSdkManager.isDongCore()) {
            // Queried only from the system WebView through reflection. Returns null whenever the
            // Dong core is loaded in the process.
            retObj = ReflectUtils.invokeMethod(android.webkit.WebView.class, null, "getPluginList");
        }
        return retObj;
    }

    /**
     * Posts a VisualStateCallback, which will be called when the current state of the WebView is ready to be drawn.
     *
     * @param requestId an id that will be returned in the callback
     * @param callback  the callback to be invoked
     */
    @SuppressLint("WebViewApiAvailability")
    public void postVisualStateCallback(long requestId, @NonNull VisualStateCallback callback) {
        if (dongWebView != null) {
            dongWebView.postVisualStateCallback(requestId, callback);
        } else if (systemWebView != null) {
            // Below API 23 the system path drops the callback, so onComplete is not called for it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                systemWebView.postVisualStateCallback(requestId, new VisualStateCallbackAdapter(callback));
            }
        }
    }

    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        if (DongSdkManager.isDongCore()) {
            ReflectUtils.invokeProxy("WebView_setWebContentsDebuggingEnabled", new Class[]{boolean.class}, enabled);
        } else {
            // The route is chosen by the process-wide core flag. The setting is static and applies
            // to every view of that backend.
            ReflectUtils.invokeMethod(android.webkit.WebView.class, null, "setWebContentsDebuggingEnabled", Boolean.valueOf(enabled));
        }
    }

    /**
     * Informs WebView of the network state. This is used to set the JavaScript property window.navigator.isOnline and
     * generate the online/offline event as specified in HTML5, sec. 5.7.7
     *
     * @param networkUp a boolean indicating if network is available
     */
    public void setNetworkAvailable(boolean networkUp) {
        if (dongWebView != null) {
            dongWebView.setNetworkAvailable(networkUp);
        } else if (systemWebView != null) {
            systemWebView.setNetworkAvailable(networkUp);
        }
    }

    /**
     * Gets the height of the visible title.
     *
     * @return the height of the visible title
     * @deprecated This method is now obsolete.
     */
    @Deprecated
    public int getVisibleTitleHeight() {
        int visibleTitleHeight = 0;
        if (dongWebView != null) {
            visibleTitleHeight = dongWebView.getVisibleTitleHeight();
        } else if (systemWebView != null) {
            // Read through reflection on android.webkit.WebView for the system view.
            visibleTitleHeight = (Integer) ReflectUtils.invokeMethod(android.webkit.WebView.class, systemWebView, "getVisibleTitleHeight");
        }
        return visibleTitleHeight;
    }

    /**
     * Gets the embedded zoom controls.
     *
     * @return the zoom controls
     */
    @Deprecated
    public View getZoomControls() {
        View zoomControls = null;
        if (dongWebView != null) {
            zoomControls = dongWebView.getZoomControls();
        } else if (systemWebView != null) {
            // Read through reflection on android.webkit.WebView for the system view.
            zoomControls = (View) ReflectUtils.invokeMethod(android.webkit.WebView.class, systemWebView, "getZoomControls");
        }
        return zoomControls;
    }

    /**
     * Gets whether this WebView can be zoomed in.
     *
     * @return {@code true} if this WebView can be zoomed in, {@code false} otherwise
     */
    @Deprecated
    public boolean canZoomIn() {
        boolean canZoomIn = false;
        if (dongWebView != null) {
            canZoomIn = dongWebView.canZoomIn();
        } else if (systemWebView != null) {
            canZoomIn = systemWebView.canZoomIn();
        }
        return canZoomIn;

    }

    /**
     * Gets whether this WebView can be zoomed out.
     *
     * @return {@code true} if this WebView can be zoomed out, {@code false} otherwise
     */
    @Deprecated
    public boolean canZoomOut() {
        boolean canZoomOut = false;
        if (dongWebView != null) {
            canZoomOut = dongWebView.canZoomOut();
        } else if (systemWebView != null) {
            canZoomOut = systemWebView.canZoomOut();
        }
        return canZoomOut;
    }

    /**
     * Performs zoom in in this WebView.
     *
     * @return {@code true} if zoom in succeeds, {@code false} if no zooming took place
     */
    public boolean zoomIn() {
        boolean zoomIn = false;
        if (dongWebView != null) {
            zoomIn = dongWebView.zoomIn();
        } else if (systemWebView != null) {
            zoomIn = systemWebView.zoomIn();
        }
        return zoomIn;
    }

    /**
     * Performs zoom out in this WebView.
     *
     * @return {@code true} if zoom out succeeds, {@code false} if no zooming took place
     */
    public boolean zoomOut() {
        boolean zoomOut = false;
        if (dongWebView != null) {
            zoomOut = dongWebView.zoomOut();
        } else if (systemWebView != null) {
            zoomOut = systemWebView.zoomOut();
        }
        return zoomOut;
    }

    /**
     * Performs zoom in or out in this WebView.
     *
     * @param zoomFactor the zoom factor to apply
     */
    public void zoomBy(float zoomFactor) {
        if (dongWebView != null) {
            dongWebView.zoomBy(zoomFactor);
        } else if (systemWebView != null) {
            systemWebView.zoomBy(zoomFactor);
        }
    }

    /**
     * Gets the zoom scale factor.
     *
     * @return the zoom scale factor
     */
    @ViewDebug.ExportedProperty(category = "webview")
    @Deprecated
    public float getScale() {
        // 0 when there is no backend.
        float scale = 0;
        if (dongWebView != null) {
            scale = dongWebView.getScale();
        } else if (systemWebView != null) {
            scale = systemWebView.getScale();
        }
        return scale;
    }

    /**
     * Sets the initial zoom scale for this WebView.
     *
     * @param scaleInPercent the zoom factor as an integer percentage (i.e. 123 means 123%)
     */
    public void setInitialScale(int scaleInPercent) {
        if (dongWebView != null) {
            dongWebView.setInitialScale(scaleInPercent);
        } else if (systemWebView != null) {
            systemWebView.setInitialScale(scaleInPercent);
        }
    }

    /**
     * Invokes the graphical zoom picker widget for this WebView. This will result in the zoom widget appearing on
     * screen to control the zoom level of this WebView.
     */
    public void invokeZoomPicker() {
        if (dongWebView != null) {
            dongWebView.invokeZoomPicker();
        } else if (systemWebView != null) {
            systemWebView.invokeZoomPicker();
        }
    }

    /**
     * Gets a HitTestResult based on the current cursor node.
     *
     * @return a HitTestResult object containing the hit test result, which might be null
     */
    @NonNull
    public HitTestResult getHitTestResult() {
        // Null when there is no backend or the system view returns no result.
        HitTestResult hitTestResult = null;
        if (dongWebView != null) {
            hitTestResult = dongWebView.getHitTestResult();
        } else if (systemWebView != null) {
            if (systemWebView.getHitTestResult() != null) {
                // Type and extra are copied as they are. The constants in HitTestResult use the
                // same numbers as android.webkit.WebView.HitTestResult, so no mapping is needed.
                // Each getHitTestResult() call asks the system view again.
                hitTestResult = new HitTestResult(systemWebView.getHitTestResult().getType(), systemWebView.getHitTestResult().getExtra());
            }
        }
        return hitTestResult;
    }

    /**
     * Requests the anchor or image element URL at the last tapped point.
     *
     * @param hrefMsg the message to be dispatched with the result of the request. The message data contains three
     *                keys. "url" returns the anchor's href attribute. "title" returns the anchor's text. "src" returns
     *                the image's src attribute
     */
    public void requestFocusNodeHref(@Nullable Message hrefMsg) {
        if (dongWebView != null) {
            dongWebView.requestFocusNodeHref(hrefMsg);
        } else if (systemWebView != null) {
            systemWebView.requestFocusNodeHref(hrefMsg);
        }
    }

    /**
     * Requests the URL of the image last touched by the user. msg will be sent to its target with a String
     * representing the URL as its object.
     *
     * @param msg the message to be dispatched with the result of the request as the data member with "url" as key. The
     *            result can be null.
     */
    public void requestImageRef(@NonNull Message msg) {
        if (dongWebView != null) {
            dongWebView.requestImageRef(msg);
        } else if (systemWebView != null) {
            systemWebView.requestImageRef(msg);
        }
    }

    public void documentHasImages(@NonNull Message response) {
        if (dongWebView != null) {
            dongWebView.documentHasImages(response);
        } else if (systemWebView != null) {
            systemWebView.documentHasImages(response);
        }
    }

    /**
     * Gets the URL for the current page. This is not always the same as the URL passed to WebViewClient.onPageStarted()
     * because although the load for that URL has begun, the current page may not have changed.
     *
     * @return the URL for the current page
     */
    @Nullable
    public String getUrl() {
        // Starts as "", so with no backend this returns an empty string, while getOriginalUrl and
        // getTitle return null.
        String url = "";
        if (dongWebView != null) {
            url = dongWebView.getUrl();
        } else if (systemWebView != null) {
            url = systemWebView.getUrl();
        }
        return url;
    }

    /**
     * Gets the original URL for the current page. This is not always the same as the URL passed to
     * WebViewClient.onPageStarted() because although the load for that URL has begun, the current page may not have
     * changed. Also, there may have been redirects resulting in a different URL to that originally requested.
     *
     * @return the URL that was originally requested for the current page
     */
    @ViewDebug.ExportedProperty(category = "webview")
    @Nullable
    public String getOriginalUrl() {
        String originalUrl = null;
        if (dongWebView != null) {
            originalUrl = dongWebView.getOriginalUrl();
        } else if (systemWebView != null) {
            originalUrl = systemWebView.getOriginalUrl();
        }
        return originalUrl;
    }

    /**
     * Gets the title for the current page. This is not always the same as the title of the HTML document because the
     * page may not have finished loading.
     *
     * @return the title for the current page
     */
    @ViewDebug.ExportedProperty(category = "webview")
    @Nullable
    public String getTitle() {
        String title = null;
        if (dongWebView != null) {
            title = dongWebView.getTitle();
        } else if (systemWebView != null) {
            title = systemWebView.getTitle();
        }
        return title;
    }

    /**
     * Gets the favicon for the current page.
     *
     * @return the favicon for the current page
     */
    @Nullable
    public Bitmap getFavicon() {
        Bitmap favicon = null;
        if (dongWebView != null) {
            favicon = dongWebView.getFavicon();
        } else if (systemWebView != null) {
            favicon = systemWebView.getFavicon();
        }
        return favicon;
    }

    /**
     * Saves the username and password for the specified host. Do not use this method. It saves password in plaintext.
     *
     * @param host     the host that requires a password
     * @param username the username
     * @param password the password
     */
    @Deprecated
    public void savePassword(String host, String username, String password) {
        if (dongWebView != null) {
            dongWebView.savePassword(host, username, password);
        } else if (systemWebView != null) {
            systemWebView.savePassword(host, username, password);
        }
    }

    /**
     * Stores HTTP authentication credentials for a given host and realm.
     *
     * @param host     the host to which the credentials apply
     * @param realm    the realm to which the credentials apply
     * @param username the username
     * @param password the password
     */
    @Deprecated
    public void setHttpAuthUsernamePassword(String host, String realm, String username, String password) {
        if (dongWebView != null) {
            dongWebView.setHttpAuthUsernamePassword(host, realm, username, password);
        } else if (systemWebView != null) {
            systemWebView.setHttpAuthUsernamePassword(host, realm, username, password);
        }
    }

    /**
     * Retrieves HTTP authentication credentials for a given host and realm.
     *
     * @param host  the host to which the credentials apply
     * @param realm the realm to which the credentials apply
     * @return the credentials as a String array, if found. The first element is the username and the second element is
     * the password.
     */
    @Deprecated
    @Nullable
    public String[] getHttpAuthUsernamePassword(String host, String realm) {
        // With no backend this returns an empty array. A backend may still return null when
        // nothing is stored.
        String[] usernamePassword = new String[0];
        if (dongWebView != null) {
            usernamePassword = dongWebView.getHttpAuthUsernamePassword(host, realm);
        } else if (systemWebView != null) {
            usernamePassword = systemWebView.getHttpAuthUsernamePassword(host, realm);
        }
        return usernamePassword;
    }

    /**
     * Sets the horizontal scrollbar overlay mode.
     *
     * @param overlay {@code true} if horizontal scrollbar should overlay
     */
    @Deprecated
    public void setHorizontalScrollbarOverlay(boolean overlay) {
        if (dongWebView != null) {
            dongWebView.setHorizontalScrollbarOverlay(overlay);
        } else if (systemWebView != null) {
            systemWebView.setHorizontalScrollbarOverlay(overlay);
        }
    }

    /**
     * Sets the vertical scrollbar overlay mode.
     *
     * @param overlay {@code true} if vertical scrollbar should overlay
     */
    @Deprecated
    public void setVerticalScrollbarOverlay(boolean overlay) {
        if (dongWebView != null) {
            dongWebView.setVerticalScrollbarOverlay(overlay);
        } else if (systemWebView != null) {
            systemWebView.setVerticalScrollbarOverlay(overlay);
        }
    }

    /**
     * Gets whether horizontal scrollbar has overlay style.
     *
     * @return {@code true} if horizontal scrollbar has overlay style
     */
    @Deprecated
    public boolean overlayHorizontalScrollbar() {
        boolean overlayHorizontalScrollbar = false;
        if (dongWebView != null) {
            overlayHorizontalScrollbar = dongWebView.overlayHorizontalScrollbar();
        } else if (systemWebView != null) {
            overlayHorizontalScrollbar = systemWebView.overlayHorizontalScrollbar();
        }
        return overlayHorizontalScrollbar;
    }

    /**
     * Gets whether vertical scrollbar has overlay style.
     *
     * @return {@code true} if vertical scrollbar has overlay style
     */
    @Deprecated
    public boolean overlayVerticalScrollbar() {
        boolean overlayVerticalScrollbar = false;
        if (dongWebView != null) {
            overlayVerticalScrollbar = dongWebView.overlayVerticalScrollbar();
        } else if (systemWebView != null) {
            overlayVerticalScrollbar = systemWebView.overlayVerticalScrollbar();
        }
        return overlayVerticalScrollbar;
    }

    @Deprecated
    public void setMapTrackballToArrowKeys(boolean setMap) {
        if (dongWebView != null) {
            dongWebView.setMapTrackballToArrowKeys(setMap);
        } else if (systemWebView != null) {
            systemWebView.setMapTrackballToArrowKeys(setMap);
        }
    }

    public boolean pageDown(boolean bottom) {
        boolean pageDown = false;
        if (dongWebView != null) {
            pageDown = dongWebView.pageDown(bottom);
        } else if (systemWebView != null) {
            pageDown = systemWebView.pageDown(bottom);
        }
        return pageDown;
    }

    public boolean pageUp(boolean top) {
        boolean pageUp = false;
        if (dongWebView != null) {
            pageUp = dongWebView.pageUp(top);
        } else if (systemWebView != null) {
            pageUp = systemWebView.pageUp(top);
        }
        return pageUp;
    }

    public void flingScroll(int vx, int vy) {
        if (dongWebView != null) {
            dongWebView.flingScroll(vx, vy);
        } else if (systemWebView != null) {
            systemWebView.flingScroll(vx, vy);
        }
    }

    @Deprecated
    public int findAll(String find) {
        int found = 0;
        if (dongWebView != null) {
            found = dongWebView.findAll(find);
        } else if (systemWebView != null) {
            found = systemWebView.findAll(find);
        }
        return found;
    }

    public void findAllAsync(@NonNull String find) {
        if (dongWebView != null) {
            dongWebView.findAllAsync(find);
        } else if (systemWebView != null) {
            systemWebView.findAllAsync(find);
        }
    }

    public void findNext(boolean forward) {
        if (dongWebView != null) {
            dongWebView.findNext(forward);
        } else if (systemWebView != null) {
            systemWebView.findNext(forward);
        }
    }

    public void clearMatches() {
        if (dongWebView != null) {
            dongWebView.clearMatches();
        } else if (systemWebView != null) {
            systemWebView.clearMatches();
        }
    }

    public void clearCache(boolean includeDiskFiles) {
        if (dongWebView != null) {
            dongWebView.clearCache(includeDiskFiles);
        } else if (systemWebView != null) {
            systemWebView.clearCache(includeDiskFiles);
        }
    }

    public void clearFormData() {
        if (dongWebView != null) {
            dongWebView.clearFormData();
        } else if (systemWebView != null) {
            systemWebView.clearFormData();
        }
    }

    public void clearHistory() {
        if (dongWebView != null) {
            dongWebView.clearHistory();
        } else if (systemWebView != null) {
            systemWebView.clearHistory();
        }
    }

    public void clearSslPreferences() {
        if (dongWebView != null) {
            dongWebView.clearSslPreferences();
        } else if (systemWebView != null) {
            systemWebView.clearSslPreferences();
        }
    }

    @Deprecated
    public void clearView() {
        if (dongWebView != null) {
            dongWebView.clearView();
        } else if (systemWebView != null) {
            systemWebView.clearView();
        }
    }

    @Deprecated
    public void freeMemory() {
        if (dongWebView != null) {
            dongWebView.freeMemory();
        } else if (systemWebView != null) {
            systemWebView.freeMemory();
        }
    }

    @NonNull
    public PrintDocumentAdapter createPrintDocumentAdapter(@NonNull String documentName) {
        // Null when there is no backend.
        PrintDocumentAdapter adapter = null;
        if (dongWebView != null) {
            adapter = dongWebView.createPrintDocumentAdapter(documentName);
        } else if (systemWebView != null) {
            adapter = systemWebView.createPrintDocumentAdapter(documentName);
        }
        return adapter;
    }

    public int getRendererRequestedPriority() {
        int priority = 0;
        if (dongWebView != null) {
            priority = dongWebView.getRendererRequestedPriority();
        } else if (systemWebView != null && Build.VERSION.SDK_INT >= 26) {
            priority = systemWebView.getRendererRequestedPriority();
        }
        return priority;
    }

    public void setRendererPriorityPolicy(int rendererRequestedPriority, boolean waivedWhenNotVisible) {
        if (dongWebView != null) {
            dongWebView.setRendererPriorityPolicy(rendererRequestedPriority, waivedWhenNotVisible);
        } else if (systemWebView != null && Build.VERSION.SDK_INT >= 26) {
            systemWebView.setRendererPriorityPolicy(rendererRequestedPriority, waivedWhenNotVisible);
        }
    }

    /**
     * Gets the SSL certificate for the main top-level page or {@code null} if there is no certificate (the site is not
     * secure).
     *
     * @return the SSL certificate for the main top-level page
     */
    public @Nullable
    SslCertificate getCertificate() {
        SslCertificate certificate = null;
        if (dongWebView != null) {
            certificate = dongWebView.getCertificate();
        } else if (systemWebView != null) {
            certificate = systemWebView.getCertificate();
        }
        return certificate;
    }

    /**
     * Sets the SSL certificate for the main top-level page.
     */
    @Deprecated
    public void setCertificate(SslCertificate certificate) {
        if (dongWebView != null) {
            dongWebView.setCertificate(certificate);
        } else if (systemWebView != null) {
            systemWebView.setCertificate(certificate);
        }
    }

    /**
     * Saves the view data to a {@code Picture} object.
     */
    @Deprecated
    public Picture capturePicture() {
        // Null when there is no backend.
        Picture picture = null;
        if (dongWebView != null) {
            picture = dongWebView.capturePicture();
        } else if (systemWebView != null) {
            picture = systemWebView.capturePicture();
        }
        return picture;
    }

    /**
     * @param event the MotionEvent
     * @return the result of super_dispatchTouchEvent(event)
     */
    public boolean proxy_dispatchTouchEvent(MotionEvent event) {
        // Same as super_dispatchTouchEvent: reaches the inner view's base implementation.
        return super_dispatchTouchEvent(event);
    }

    public void proxy_onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // Same as super_onOverScrolled.
        super_onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    /**
     * @param event the MotionEvent
     * @return the result of super_onTouchEvent(event)
     */
    public boolean proxy_onTouchEvent(MotionEvent event) {
        // Same as super_onTouchEvent.
        return super_onTouchEvent(event);
    }

    /**
     * Tells the real WebView's onInterceptTouchEvent(e) to run.
     *
     * @param event the MotionEvent
     * @return the result of the real WebView's onInterceptTouchEvent(e)
     */
    public boolean super_onInterceptTouchEvent(MotionEvent event) {
        boolean flag = false;

        if (dongWebView != null) {
            // The Dong backend and the system view expose the base call under different method
            // names. Both reach the inner view's base onInterceptTouchEvent.
            flag = dongWebView.super_onInterceptTouchEvent(event);
        } else if (systemWebView != null) {
            flag = systemWebView.superOnInterceptTouchEvent(event);
        }

        return flag;
    }

    /**
     * Returns the real WebView instance. This might be an instance of SystemWebView or the Dong core's view.
     *
     * @return WebView instance
     */
    public View getRealWebView() {
        if (dongWebView != null) {
            // Returns null after destroy() or when no backend could be created.
            return dongWebView.getRealWebView();
        } else if (systemWebView != null) {
            return systemWebView;
        }
        return null;
    }

    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rectangle, boolean immediate) {
        boolean flag = false;
        if (dongWebView != null && dongWebView.getRealWebView() != null) {
            View realWebView = dongWebView.getRealWebView();
            // The Dong real view is treated as a ViewGroup here. A view of another type would
            // throw ClassCastException.
            flag = ((ViewGroup) realWebView).requestChildRectangleOnScreen(child, rectangle, immediate);
        } else if (systemWebView != null) {
            flag = systemWebView.requestChildRectangleOnScreen(child, rectangle, immediate);
        }
        return flag;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = false;
        if (dongWebView != null && dongWebView.getRealWebView() != null) {
            // Key events go straight to the inner view instead of through FrameLayout's own
            // dispatch. An OnKeyListener set on this container is therefore not called.
            handled = dongWebView.getRealWebView().dispatchKeyEvent(event);
        } else if (systemWebView != null) {
            handled = systemWebView.dispatchKeyEvent(event);
        }
        return handled;
    }

    @Override
    public void onSizeChanged(int w, int h, int ow, int oh) {
        // The container's own size handling runs first, then the inner view is told about the same
        // change.
        super.onSizeChanged(w, h, ow, oh);
        if (dongWebView != null) {
            dongWebView.onSizeChanged(w, h, ow, oh);
        } else if (systemWebView != null) {
            systemWebView.onSizeChanged(w, h, ow, oh);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        if (dongWebView != null && dongWebView.getRealWebView() != null) {
            dongWebView.getRealWebView().setBackgroundColor(color);
        } else if (systemWebView != null) {
            systemWebView.setBackgroundColor(color);
        }
        // The color is set on the inner view and also on this container.
        super.setBackgroundColor(color);
    }

    @Override
    public void setScrollBarStyle(int style) {
        if (dongWebView != null && dongWebView.getRealWebView() != null) {
            dongWebView.getRealWebView().setScrollBarStyle(style);
        } else if (systemWebView != null) {
            systemWebView.setScrollBarStyle(style);
        }
    }

    @Override
    public int computeHorizontalScrollRange() {
        int horizontalScrollRange = 0;
        if (dongWebView != null) {
            // Scroll range, offset and extent come from the inner view, so anything measuring this
            // container sees the page's scroll values. With no backend they are 0.
            horizontalScrollRange = dongWebView.computeHorizontalScrollRange();
        } else if (systemWebView != null) {
            horizontalScrollRange = systemWebView.computeHorizontalScrollRange();
        }
        return horizontalScrollRange;
    }

    @Override
    public int computeHorizontalScrollOffset() {
        int horizontalScrollOffset = 0;
        if (dongWebView != null) {
            horizontalScrollOffset = dongWebView.computeHorizontalScrollOffset();
        } else if (systemWebView != null) {
            horizontalScrollOffset = systemWebView.computeHorizontalScrollOffset();
        }
        return horizontalScrollOffset;
    }

    @Override
    public int computeHorizontalScrollExtent() {
        int horizontalScrollExtent = 0;
        if (dongWebView != null) {
            horizontalScrollExtent = dongWebView.computeHorizontalScrollExtent();
        } else if (systemWebView != null) {
            horizontalScrollExtent = systemWebView.computeHorizontalScrollExtent();
        }
        return horizontalScrollExtent;
    }

    @Override
    public int computeVerticalScrollRange() {
        int verticalScrollRange = 0;
        if (dongWebView != null) {
            verticalScrollRange = dongWebView.computeVerticalScrollRange();
        } else if (systemWebView != null) {
            verticalScrollRange = systemWebView.computeVerticalScrollRange();
        }
        return verticalScrollRange;
    }

    @Override
    public int computeVerticalScrollOffset() {
        int verticalScrollOffset = 0;
        if (dongWebView != null) {
            verticalScrollOffset = dongWebView.computeVerticalScrollOffset();
        } else if (systemWebView != null) {
            verticalScrollOffset = systemWebView.computeVerticalScrollOffset();
        }
        return verticalScrollOffset;
    }

    @Override
    public int computeVerticalScrollExtent() {
        int verticalScrollExtent = 0;
        if (dongWebView != null) {
            verticalScrollExtent = dongWebView.computeVerticalScrollExtent();
        } else if (systemWebView != null) {
            verticalScrollExtent = systemWebView.computeVerticalScrollExtent();
        }
        return verticalScrollExtent;
    }

    @Override
    public void computeScroll() {
        if (dongWebView != null && dongWebView.getRealWebView() != null) {
            dongWebView.getRealWebView().computeScroll();
        } else if (systemWebView != null) {
            // For the system view, the scroll computation goes through its callback client rather
            // than calling computeScroll on the view directly.
            systemWebView.callbackClient.computeScroll(systemWebView);
        }
    }

    @Override
    public boolean hasFocus() {
        boolean focus = false;
        if (dongWebView != null && dongWebView.getRealWebView() != null) {
            // Reports the inner view's focus, not whether focus is anywhere inside this container.
            focus = dongWebView.getRealWebView().hasFocus();
        } else if (systemWebView != null) {
            focus = systemWebView.hasFocus();
        }
        return focus;
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        boolean requestFocus = false;
        if (dongWebView != null && dongWebView.getRealWebView() != null) {
            // The focus request goes to the inner view. This container does not take focus itself.
            requestFocus = dongWebView.getRealWebView().requestFocus(direction, previouslyFocusedRect);
        } else if (systemWebView != null) {
            requestFocus = systemWebView.requestFocus(direction, previouslyFocusedRect);
        }
        return requestFocus;

    }

    //-----------------------------
    // Responder call proxies start.
    //-----------------------------

    /**
     *
     * @param e MotionEvent
     * @return the real WebView's dispatchTouchEvent result
     */
    public boolean super_dispatchTouchEvent(MotionEvent e) {
        // The super_ methods call the inner view's base implementation and skip its overrides.
        // Callback clients use them to continue default handling, as the default client does with
        // super_onScrollChanged.
        boolean retValue = false;

        if (dongWebView != null) {
            retValue = dongWebView.super_dispatchTouchEvent(e);
        } else if (systemWebView != null) {
            retValue = systemWebView.superDispatchTouchEvent(e);
        }

        return retValue;
    }

    /**
     * Uses to the real WebView's overScrollBy
     *
     * @param deltaX        the int
     * @param deltaY        the int
     * @param scrollX       the int
     * @param scrollY       the int
     * @param scrollRangeX  the int
     * @param scrollRangeY  the int
     * @param maxOverScrollX the int
     * @param maxOverScrollY the int
     * @param isTouchEvent  the bool
     * @return the bool
     */
    public boolean super_overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        boolean hasOverScrolled = false;

        if (dongWebView != null) {
            hasOverScrolled = dongWebView.super_overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
        } else if (systemWebView != null) {
            hasOverScrolled = systemWebView.superOverScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
        }

        return hasOverScrolled;
    }

    public void super_computeScroll() {
        if (dongWebView != null) {
            dongWebView.super_computeScroll();
        } else if (systemWebView != null) {
            systemWebView.superComputeScroll();
        }
    }

    /**
     * Uses to super_onOverScrolled
     *
     * @param scrollX      the int
     * @param scrollY      the int
     * @param clampedX     the bool
     * @param clampedY     the bool
     */
    public void super_onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        if (dongWebView != null) {
            dongWebView.super_onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        } else if (systemWebView != null) {
            systemWebView.superOnOverScrolled(scrollX, scrollY, clampedX, clampedY);
        }
    }

    public void super_onScrollChanged(int l, int t, int oldl, int oldt) {
        if (dongWebView != null) {
            dongWebView.super_onScrollChanged(l, t, oldl, oldt);
        } else if (systemWebView != null) {
            systemWebView.superOnScrollChanged(l, t, oldl, oldt);
        }
    }

    public boolean super_onTouchEvent(MotionEvent eventn) {
        boolean retValue = false;

        if (dongWebView != null) {
            retValue = dongWebView.super_onTouchEvent(eventn);
        } else if (systemWebView != null) {
            retValue = systemWebView.superOnTouchEvent(eventn);
        }

        return retValue;
    }

    //-----------------------------
    // Responder call proxies end.
    //-----------------------------

    public static class HitTestResult {

        /**
         * Default HitTestResult, where the target is unknown
         */
        public static final int UNKNOWN_TYPE = 0;

        /**
         * HitTestResult for hitting an HTML::a tag
         */
        @Deprecated
        public static final int ANCHOR_TYPE = 1;

        /**
         * HitTestResult for hitting a phone number
         */
        public static final int PHONE_TYPE = 2;

        /**
         * HitTestResult for hitting a map address
         */
        public static final int GEO_TYPE = 3;

        /**
         * HitTestResult for hitting an email address
         */
        public static final int EMAIL_TYPE = 4;

        /**
         * HitTestResult for hitting an HTML::img tag
         */
        public static final int IMAGE_TYPE = 5;

        /**
         * HitTestResult for hitting a HTML::a tag with src=http + HTML::img
         */
        @Deprecated
        public static final int IMAGE_ANCHOR_TYPE = 6;

        /**
         * HitTestResult for hitting a HTML::a tag with src=http
         */
        public static final int SRC_ANCHOR_TYPE = 7;

        /**
         * HitTestResult for hitting a HTML::a tag with src=http + HTML::img
         */
        public static final int SRC_IMAGE_ANCHOR_TYPE = 8;

        /**
         * HitTestResult for hitting an editable text field.
         */
        public static final int EDIT_TEXT_TYPE = 9;

        /**
         * One of the *_TYPE constants above. 0 through 9 keep the platform's numbering.
         */
        public final int type;
        public final String extra;

        public HitTestResult(int type, String extra) {
            this.type = type;
            this.extra = extra;
        }

        /**
         * Gets the type of the hit test result. See the XXX_TYPE constants
         * defined in this class.
         *
         * @return the type of the hit test result
         */
        public int getType() {
            return type;
        }

        /**
         * Gets additional type-dependant information about the result. See
         * {@link WebView#getHitTestResult()} for details. May either be null
         * or contain extra information about this result.
         *
         * @return additional type-dependant information about the result
         */
        public @Nullable
        String getExtra() {
            return extra;
        }
    }

    /**
     * Listener used to receive a notification of find-on-page results.
     */
    public interface FindListener {

        /**
         * Notifies the listener about progress made by a find operation.
         *
         * @param activeMatchOrdinal  the zero-based ordinal of the currently selected match
         * @param numberOfMatches     how many matches have been found
         * @param isDoneCounting      whether the find operation has actually completed
         */
        void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting);
    }

    /**
     * Callback used by {@link #postVisualStateCallback}.
     */
    public static abstract class VisualStateCallback {
        /**
         * Invoked when the visual state is ready to be drawn.
         *
         * @param requestId the id supplied in {@link WebView#postVisualStateCallback} when
         *                  this callback was registered.
         */
        public abstract void onComplete(long requestId);
    }

}
