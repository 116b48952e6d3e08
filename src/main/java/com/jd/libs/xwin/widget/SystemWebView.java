/*
 * Adapts the platform WebView to the IProxyWeb interface so the SDK can drive it like its other
 * engines. Every constructor runs initSettings, which applies the JavaScript, zoom, cache and
 * file-access settings. It also installs a long-click handler that passes hit-test results to the
 * global WebOption, and a touch listener that fans events out to registered listeners. Scroll and
 * touch overrides first offer each event to an optional IWebViewCallbackClient, while the proxy_
 * methods call the superclass directly. Downloads go to a registered IDownloadListener or, failing
 * that, to an open-in-browser dialog.
 */
package com.jd.libs.xwin.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebViewRenderProcess;
import android.webkit.WebViewRenderProcessClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jd.libs.xwin.JDWebSdk;
import com.jd.libs.xwin.Log;
import com.jd.libs.xwin.WebSdkFlags;
import com.jd.libs.xwin.interfaces.IDownloadListener;
import com.jd.libs.xwin.interfaces.IProxyWeb;
import com.jd.libs.xwin.interfaces.IProxyWebChromeClient;
import com.jd.libs.xwin.interfaces.IProxyWebViewClient;
import com.jd.libs.xwin.interfaces.IProxyWebViewRenderProcessClient;
import com.jd.libs.xwin.interfaces.IWebBackForwardList;
import com.jd.libs.xwin.interfaces.IWebSettings;
import com.jd.libs.xwin.interfaces.IWebViewCallbackClient;
import com.jd.libs.xwin.interfaces.WebOption;
import com.jd.libs.xwin.interfaces.WebViewScrollListener;
import com.jd.libs.xwin.interfaces.impl.system.SysWebBackForwardList;
import com.jd.libs.xwin.interfaces.impl.system.SysWebSettings;

import web.util.WebViewUtils;

import java.util.ArrayList;

/**
 * 继承自系统内核的包装对象
 */
class SystemWebView extends WebView implements IProxyWeb, DownloadListener {
    private static final String TAG = "SystemWebView";
    public static final int TYPE_DEFAULT = 0;
    /**
     * Captured once in initSettings before any custom agent is set, so it keeps the engine
     * default; getOriginUserAgent works from this copy, not from the current settings.
     */
    public String userAgent;

    /**
     * Constructor context. initSettings finishes it as an Activity when settings are missing, and
     * the long-click and download paths unwrap it.
     */
    public Context context;
    public WebSettings settings;
    /**
     * Last dialog returned by the download fallback. It is handed back to showOpenInBrowserDialog
     * on the next download and dismissed in onDestroy.
     */
    public Dialog downloadDialog;

    /**
     * Created on the first addWebViewTouchListener and null until then. The onTouch listener from
     * initSettings passes whatever it holds to WebViewUtils.dispatchTouch.
     */
    public ArrayList<View.OnTouchListener> touchListeners;
    /**
     * Created on the first addWebViewScrollListener; onScrollChanged passes it, possibly null, to
     * WebViewUtils.dispatchScrollChanged.
     */
    public ArrayList<WebViewScrollListener> scrollListeners;
    /**
     * When set, it gets the first say over touch, intercept, scroll, over-scroll and computeScroll
     * events; null means plain WebView behaviour everywhere.
     */
    public IWebViewCallbackClient callbackClient;

    /**
     * While null, onDownloadStart falls back to the open-in-browser dialog.
     */
    public IDownloadListener downloadListener = null;

    public SystemWebView(Context context) {
        super(context);
        this.context = context;
        initSettings();
    }

    public SystemWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initSettings();
    }

    public SystemWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initSettings();
    }

    /**
     * Called as the last step of each constructor, after the context field is assigned, so later
     * steps such as setUseCache can rely on it.
     */
    public final void initSettings() {
        if(WebSdkFlags.autoRequestFocus) {
            requestFocus();
        }
        this.setDownloadListener(this);
        settings = getSettings();
        // Without a settings object, the host Activity is finished and the rest of setup is
        // skipped. settings then stays null, which the settings-based methods below check before
        // use.
        if (settings == null) {
            ((Activity) context).finish();
            return;
        }
        setWebContentsDebuggingEnabled(false);
        setScrollBarStyle(SCROLLBARS_OUTSIDE_OVERLAY);
        // A throw from any call in this group only skips the remaining calls in the group; the
        // setup after the catch still runs.
        try {
            settings.setJavaScriptEnabled(true);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // Read after the settings above and before any setUserAgent call, so it holds the engine's
        // default user-agent string.
        userAgent = settings.getUserAgentString();
        settings.setSavePassword(false);
        WebViewUtils.removeUnsafeJavascriptInterfaces(this);
        if (WebSdkFlags.autoRequestFocus) {
            requestFocus();
        }
        settings.setBuiltInZoomControls(false);
        settings.setGeolocationEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setMediaPlaybackRequiresUserGesture(false);

        // A long click is consumed only when a WebOption is registered and its onLongClick returns
        // true; otherwise the view's default long-press handling proceeds.
        this.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                SystemWebView wv = SystemWebView.this;
                final WebView.HitTestResult result = wv.getHitTestResult();
                int type = result.getType();
                if (Log.D) {
                    Log.d(TAG, "onLongClick type:" + type);
                }
                WebOption webOption = JDWebSdk.getInstance().getWebOption();
                // The hit type and its extra, for example the URL of a link or image, come from
                // getHitTestResult and go out together with the unwrapped context.
                return webOption != null && webOption.onLongClick(WebViewUtils.unwrapContext(wv.context), type, result.getExtra());
            }
        });

        // Runs after settings has been assigned, so the cache-mode step inside setUseCache is
        // applied.
        setUseCache(true);
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    // If a listener throws, the error is logged and the event is reported as
                    // unhandled, so touch dispatch keeps working.
                    return WebViewUtils.dispatchTouch(touchListeners, v, event);
                } catch (Throwable t) {
                    Log.e(TAG, t);
                }
                return false;
            }
        });
    }

    @Override
    public final void setUseCache(boolean useCache) {
        // true configures web storage through WebViewUtils and uses LOAD_DEFAULT. false turns off
        // the app cache through the SysWebSettings wrapper and forces LOAD_NO_CACHE.
        if (useCache) {
            WebViewUtils.configureWebStorage(SystemWebView.this, context);
            if (settings != null) {
                settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            }
        } else {
            if (getWebSettings() != null) {
                getWebSettings().setAppCacheEnabled(false);
            }

            if (settings != null) {
                settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            }
        }
    }

    @Override
    public final void setAcceptThirdPartyCookies(boolean accept) {
        // This is the platform's per-view setting on android.webkit.CookieManager, not the SDK's
        // own CookieManager class.
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, accept);
    }

    @Override
    public final boolean acceptThirdPartyCookies() {
        return CookieManager.getInstance().acceptThirdPartyCookies(this);
    }

    @Override
    public final boolean terminateRenderProcess() {
        // getWebViewRenderProcess exists only from API 29 (Q). Earlier versions, and a view with
        // no render process, return false; otherwise the result is whatever terminate returns.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            WebViewRenderProcess photo = getWebViewRenderProcess();
            if (photo != null) {
                return photo.terminate();
            }
        }

        return false;
    }

    @Override
    public final String getOriginUserAgent() {
        String originUserAgent = userAgent;
        if (!TextUtils.isEmpty(originUserAgent)) {
            // The method drops any prefix before the first "Mozilla/". For "Foo/1.0 Mozilla/5.0
            // (Linux)", startIndex is 8 and the result is "Mozilla/5.0 (Linux)". A string that
            // starts with the token (index 0) or lacks it (-1) is returned as stored, untrimmed.
            int startIndex = originUserAgent.trim().indexOf("Mozilla/");
            if (startIndex > 0) {
                originUserAgent = originUserAgent.trim().substring(startIndex);
            }
        }

        return originUserAgent;
    }

    /**
     * Built on the first getWebSettings call around whatever settings held at that moment, null
     * included, and reused afterwards.
     */
    public SysWebSettings sysWebSettings = null;

    @Override
    public final IWebSettings getWebSettings() {
        if (sysWebSettings == null) {
            sysWebSettings = new SysWebSettings(settings);
        }
        return sysWebSettings;
    }

    @Override
    public final String getUserAgent() {
        // Unlike getOriginUserAgent, this reads the live string, so it reflects setUserAgent.
        if (settings != null) {
            return settings.getUserAgentString();
        } else {
            return null;
        }
    }

    @Override
    public final void setUserAgent(String userAgent) {
        if (settings != null) {
            settings.setUserAgentString(userAgent);
        }
    }

    @Override
    public final void setNestScrollWebViewCallbackClient(IWebViewCallbackClient callbackClient) {
        this.callbackClient = callbackClient;
    }

    @Override
    public final void setPageDownloadListener(IDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    @Override
    public final String getWebViewSdkType() {
        return "system";
    }

    @Override
    public final View getView() {
        return this;
    }

    @Override
    public final boolean isUsingThirdCore() {
        return false;
    }

    @Override
    @SuppressWarnings("deprecation")
    public final boolean registerEmbeddedWidget(String[] action, Object handler) {
        Log.e(TAG, "registerEmbeddedWidget, Not Supported in System WebView.");
        return false;
    }

    @Override
    public final String getThirdCoreVersion() {
        return "0";
    }

    @Override
    public final String getThirdCoreSdkVersion() {
        return "0";
    }

    /**
     * 包装回调后执行 {@link #evaluateJavascript(String, ValueCallback)}
     */
    @Override
    public final void proxy_evaluateJavascript(@NonNull String script, @Nullable ValueCallback<String> resultCallback) {
        // Only a non-null callback is wrapped; null is passed straight through.
        evaluateJavascript(script, resultCallback != null ? new ValueCallbackWrapper(resultCallback) : null);
    }

    @Override
    public final IWebBackForwardList proxy_copyBackForwardList() {
        // A null list from the platform stays null instead of being wrapped.
        WebBackForwardList backForwardList = copyBackForwardList();
        if (backForwardList != null) {
            return new SysWebBackForwardList(backForwardList);
        } else {
            return null;
        }
    }

    @Override
    public final void proxy_setWebViewClient(IProxyWebViewClient client) {
        WebViewClient webViewClient = null;
        // A non-system client is logged and rejected, leaving the current client in place; null is
        // forwarded as null.
        if (client != null) {
            if (client instanceof WebViewClient) {
                webViewClient = (WebViewClient) client;
            } else {
                Log.e(TAG, "try to setWebViewClient, but it is NOT a System WebViewClient!");
                return;
            }
        }
        setWebViewClient(webViewClient);
    }

    @Override
    public final void proxy_setWebChromeClient(IProxyWebChromeClient client) {
        WebChromeClient webChromeClient = null;
        // Same rule as proxy_setWebViewClient: a client of the wrong type is refused, and null is
        // forwarded.
        if (client != null) {
            if (client instanceof WebChromeClient) {
                webChromeClient = (WebChromeClient) client;
            } else {
                Log.e(TAG, "try to setWebChromeClient, but it is NOT a System WebChromeClient!");
                return;
            }
        }
        setWebChromeClient(webChromeClient);
    }

    @Override
    public final void proxy_setWebViewRenderProcessClient(IProxyWebViewRenderProcessClient client) {
        // Null is ignored rather than clearing the client. Below API 29, or for a non-system
        // client, the call also does nothing.
        if (client == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (client instanceof WebViewRenderProcessClient) {
                setWebViewRenderProcessClient((WebViewRenderProcessClient) client);
            }
        }
    }

    @Override
    public final void proxy_onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // These proxy_ methods call the superclass directly and skip this class's overrides that
        // forward to callbackClient. That lets a callback client reach the default handling
        // without recursing into itself.
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    public final void proxy_onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public final boolean proxy_onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public final boolean proxy_dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public final int getWebScrollX() {
        return getScrollX();
    }

    @Override
    public final int getWebScrollY() {
        return getScrollY();
    }

    @Override
    public final int getContentWidth() {
        // Reports the view's measured width.
        return getMeasuredWidth();
    }

    @Override
    public final void forbidLongClick() {
        // Removes the listener installed in initSettings, so WebOption no longer receives long
        // presses.
        setOnLongClickListener(null);
    }

    @Override
    public final String getFullPerformance() {
        return null;
    }

    @Override
    public final String getHitTestResultExtra() {
        WebView.HitTestResult result = getHitTestResult();
        return result != null ? result.getExtra() : null;
    }

    @Override
    public final int computeHorizontalScrollExtent() {
        return super.computeHorizontalScrollExtent();
    }

    @Override
    public final int computeHorizontalScrollOffset() {
        return super.computeHorizontalScrollOffset();
    }

    @Override
    public final int computeHorizontalScrollRange() {
        return super.computeHorizontalScrollRange();
    }

    @Override
    public final void computeScroll() {
        // With a callback client the default computeScroll does not run; the client decides what
        // happens.
        if (callbackClient != null) {
            callbackClient.computeScroll(this);
        } else {
            super.computeScroll();
        }
    }

    @Override
    public final int computeVerticalScrollExtent() {
        return super.computeVerticalScrollExtent();
    }

    @Override
    public final int computeVerticalScrollOffset() {
        return super.computeVerticalScrollOffset();
    }

    @Override
    public final int computeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        if (callbackClient != null) {
            // A client returning true consumes the event. Otherwise normal dispatch runs, which
            // also invokes the OnTouchListener set in initSettings.
            if (callbackClient.dispatchTouchEvent(event, this)) {
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public final void enableWebContentsDebug(boolean enable) {
        setWebContentsDebuggingEnabled(enable);
    }

    @Override
    public final void hideScrollBar() {
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }

    @Override
    public final boolean innerDispatchTouchEvent(MotionEvent ev) {
        // Goes through this class's dispatchTouchEvent override, so callbackClient still gets the
        // first look.
        return dispatchTouchEvent(ev);
    }

    @Override
    public final void onDestroy() {
        // Loading is stopped, the dialog dismissed, listeners dropped and the view detached before
        // destroy. Each phase has its own try block, so a failure during teardown still lets
        // destroy run.
        try {
            stopLoading();
            if (downloadDialog != null && downloadDialog.isShowing()) {
                downloadDialog.dismiss();
            }

            downloadDialog = null;
            this.downloadListener = null;

            removeAllViews();
            ViewParent viewParent = getParent();
            if (viewParent != null && viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        if (callbackClient != null) {
            // As with touch dispatch, a true from the client claims the event; otherwise the
            // ViewGroup default decides interception.
            if (callbackClient.onInterceptTouchEvent(ev, this)) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public final void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        if (callbackClient != null) {
            // The client replaces the default over-scroll handling rather than running alongside
            // it.
            callbackClient.onOverScrolled(scrollX, scrollY, clampedX, clampedY, this);
        } else {
            super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        }
    }

    @Override
    public final void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (callbackClient != null) {
            callbackClient.onScrollChanged(l, t, oldl, oldt, this);
        } else {
            super.onScrollChanged(l, t, oldl, oldt);
        }

        // Scroll listeners are notified after either branch, so they fire whether or not a
        // callback client is set.
        WebViewUtils.dispatchScrollChanged(scrollListeners, l, t, oldl, oldt);
    }

    @Override
    public final void onStop() {
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (callbackClient != null) {
            if (callbackClient.onTouchEvent(event, this)) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public final boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        if (callbackClient != null) {
            // A client supplies the return value itself, so it controls whether the scroll counts
            // as clamped.
            return callbackClient.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent, this);
        } else {
            return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
        }
    }

    @Override
    public final void addWebViewTouchListener(View.OnTouchListener touchListener) {
        if (touchListener == null) {
            return;
        }
        // Locking on the view guards the lazy creation and the mutation. The same listener added
        // twice is stored twice, and each remove drops only the first occurrence.
        synchronized (this) {
            if (touchListeners == null) {
                touchListeners = new ArrayList<>();
            }
            touchListeners.add(touchListener);
        }
    }

    @Override
    public final void removeWebViewTouchListener(View.OnTouchListener touchListener) {
        if (touchListener == null) {
            return;
        }

        synchronized (this) {
            if (touchListeners != null) {
                touchListeners.remove(touchListener);
            }
        }
    }

    @Override
    public final void addWebViewScrollListener(WebViewScrollListener callback) {
        if (callback == null) {
            return;
        }
        // Same locking and duplicate rules as the touch listener list.
        synchronized (this) {
            if (scrollListeners == null) {
                scrollListeners = new ArrayList<>();
            }
            scrollListeners.add(callback);
        }
    }

    @Override
    public final void removeWebViewScrollListener(WebViewScrollListener callback) {
        if (callback == null) {
            return;
        }

        synchronized (this) {
            if (scrollListeners != null) {
                scrollListeners.remove(callback);
            }
        }
    }

    @Override
    public final void setZoomSettings(boolean supportZoom, boolean builtInZoomControls, boolean displayZoomControls) {
        // Does nothing if settings could not be obtained in initSettings.
        if (settings != null) {
            settings.setSupportZoom(supportZoom);
            settings.setBuiltInZoomControls(builtInZoomControls);
            settings.setDisplayZoomControls(displayZoomControls);
        }
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // A registered listener receives every download. Without one, the flag picks the dialog's
        // context: the unwrapped constructor context or getContext().
        if (downloadListener != null) {
            downloadListener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
        } else {
            Context finalContext;
            if (WebSdkFlags.useUnwrappedDialogContext) {
                finalContext = WebViewUtils.unwrapContext(context);
            } else {
                finalContext = this.getContext();
            }
            // The previous dialog is passed in and the returned one kept, so onDestroy can dismiss
            // whatever is showing.
            downloadDialog = WebViewUtils.showOpenInBrowserDialog(downloadDialog, finalContext, url);
        }
    }
}
