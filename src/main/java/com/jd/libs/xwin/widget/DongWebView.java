/*
 * Adapts the Dong kernel's WebView to the IProxyWeb interface, so callers set clients, settings,
 * listeners and cookies through one kernel-neutral API. Both constructors run init, which applies
 * fixed settings, saves the starting user agent and installs the long-click and touch handlers; if
 * the kernel gives no settings, init finishes the hosting Activity and stops early. Scroll events
 * reach listeners through one of two paths, picked by nestScroll: onScrollChanged while it is
 * false, and proxy_onScrollChanged once setNestScrollWebViewCallbackClient sets it true. The touch
 * and scroll listener lists are created on first use, and add and remove change them while
 * synchronized on this. onDestroy clears the dialog, listener and parent ties before destroying
 * the kernel view.
 */
package com.jd.libs.xwin.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ValueCallback;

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
import com.jd.libs.xwin.interfaces.impl.dong.DongWebBackForwardList;
import com.jd.libs.xwin.interfaces.impl.dong.DongWebSettings;
import com.jd.libs.xwin.interfaces.impl.dong.DongWebViewCallbackClient;
import com.weltetia.web.sdk.DongSdkManager;
import com.weltetia.web.sdk.external.interfaces.IVelleVanCreator;
import com.weltetia.web.sdk.webkit.CookieManager;
import com.weltetia.web.sdk.webkit.DownloadListener;
import com.weltetia.web.sdk.webkit.WebBackForwardList;
import com.weltetia.web.sdk.webkit.WebChromeClient;
import com.weltetia.web.sdk.webkit.WebSettings;
import com.weltetia.web.sdk.webkit.WebView;
import com.weltetia.web.sdk.webkit.WebViewClient;
import com.weltetia.web.sdk.webkit.WebViewRenderProcessClient;
import web.util.WebViewUtils;

import java.util.ArrayList;

/**
 * The view is its own kernel DownloadListener: init registers this, so downloads arrive at
 * onDownloadStart below.
 */
public final class DongWebView extends WebView implements IProxyWeb, DownloadListener {

    /**
     * The open-in-browser dialog from the last download that had no host listener; it is passed
     * back into showOpenInBrowserDialog on the next such download and dismissed in onDestroy.
     */
    public Dialog dialog;
    public final Context context;
    /**
     * A snapshot taken once in init; getOriginUserAgent works from this value, while getUserAgent
     * reads the live settings, so setUserAgent changes only the latter.
     */
    public String userAgent;

    /**
     * Both lists stay null until their first add call, so the dispatch helpers can receive null.
     */
    public ArrayList <View.OnTouchListener> touchListeners;
    public ArrayList <WebViewScrollListener> scrollListeners;

    // settings
    public WebSettings settings;
    /**
     * The IWebSettings wrapper that getWebSettings builds on first call and then reuses.
     */
    public DongWebSettings dongSettings = null;

    // callback
    public IDownloadListener downloadListener = null;
    /**
     * Only ever set to true, in setNestScrollWebViewCallbackClient, and never reset here; it
     * decides which of the two scroll callbacks dispatches to listeners.
     */
    public volatile boolean nestScroll = false; //是否支持嵌套滑动

    public DongWebView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * The Bundle goes straight to the kernel constructor; WebViewFactory uses this path to pass
     * forceSystem=true.
     */
    public DongWebView(Context context, Bundle bundle) {
        super(context, bundle);
        this.context = context;
        init();
    }

    /**
     * Order matters here: settings must be fetched and null-checked before any step uses it, and
     * the setUseCache(true) call near the end relies on settings being set for its cache mode.
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    public final void init() {
        if (WebSdkFlags.autoRequestFocus) {
            requestFocus();
        }
        setDownloadListener(this);
        // 获取webview配置
        settings = getSettings();
        // This path requires the context to be an Activity, since it is cast without a check.
        // Returning here skips everything below, so settings stays null and no long-click or touch
        // listener is installed.
        if (settings == null) {
            Activity activity = (Activity) context;
            activity.finish();
            return;
        }
        // 关闭远程调试功能
        WebView.setWebContentsDebuggingEnabled(false);

        // 滚动条悬浮于内容区域外侧
        getRealWebView().setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        // A Throwable from any call in this group skips only the rest of the group; init then goes
        // on with the steps below.
        try {
            settings.setContainerType(0);
            // 允许WebView使用JavaScript
            settings.setJavaScriptEnabled(true);
            // 将图片调整到适合WebView的大小
            settings.setUseWideViewPort(true);
            // 缩放至屏幕的大小
            settings.setLoadWithOverviewMode(true);
            // 禁止js通过file协议访问其他file地址
            settings.setAllowFileAccessFromFileURLs(false);
            // 禁止file协议跨域
            settings.setAllowUniversalAccessFromFileURLs(false);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Read after the settings above have been applied; getOriginUserAgent later strips any
        // prefix before "Mozilla/" from this value.
        userAgent = settings.getUserAgentString();
        // 关闭保存密码
        settings.setSavePassword(false);
        WebViewUtils.removeUnsafeJavascriptInterfaces(this);

        if (WebSdkFlags.autoRequestFocus) {
            requestFocus();
        }

        // 关闭内置缩放控件
        settings.setBuiltInZoomControls(false);
        // 允许使用Geolocation定位
        settings.setGeolocationEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        // 2: 兼容模式，仅允许图片、音视频等被动混合内容，阻止脚本等主动混合内容
        settings.setMixedContentMode(2);
        //启用js代码自动播放（无需用户操作）
        settings.setMediaPlaybackRequiresUserGesture(false);
        // Long presses go to the global WebOption with the unwrapped context, the hit type and the
        // hit extra; with no WebOption set, the listener returns false and the press is left
        // unconsumed.
        getRealWebView().setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                HitTestResult hitTestResult = getHitTestResult();
                int hitType = hitTestResult.getType();
                if (Log.D) {
                    Log.d("DongWebView", "onLongClick type:" + hitType);
                }
                WebOption jdWebOption = JDWebSdk.getInstance().getWebOption();
                return jdWebOption != null && jdWebOption.onLongClick(WebViewUtils.unwrapContext(context),
                                                                      hitType, hitTestResult.getExtra());
            }
        });
        // Turns caching on through the same path hosts use, which is why it comes after settings
        // has passed the null check.
        setUseCache(true);

        // Touches go to the registered touchListeners through dispatchTouch; any Throwable is
        // logged and the event is reported as not consumed.
        getRealWebView().setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    return WebViewUtils.dispatchTouch(touchListeners, v, event);
                } catch (Throwable e) {
                    Log.e("DongWebView", e);
                }
                return false;
            }
        });
    }

    @Override
    public final void onScrollChanged(int l, int t, int ol, int ot) {
        // super always runs, so the kernel's scroll handling happens whatever nestScroll is; only
        // the dispatch to listeners is gated.
        super.onScrollChanged(l, t, ol, ot);
        // 嵌套滑动场景不回调此方法
        if (nestScroll) {
            return;
        }
        WebViewUtils.dispatchScrollChanged(scrollListeners, l, t, ol, ot);
    }

    /**
     * Example: a saved agent "  AppX Mozilla/5.0 (Linux)" trims to "AppX Mozilla/5.0 (Linux)",
     * "Mozilla/" is found at index 5, and "Mozilla/5.0 (Linux)" is returned. An agent that already
     * starts with it (index 0), that lacks it (-1), or that is empty or null is returned as saved,
     * without trimming.
     */
    @Override
    public final String getOriginUserAgent() {
        if (!TextUtils.isEmpty(userAgent)) {
            int firstMozillaIndex = userAgent.trim().indexOf("Mozilla/");
            if (firstMozillaIndex > 0) {
                return userAgent.trim().substring(firstMozillaIndex);
            }
        }
        return userAgent;
    }

    /**
     * Only clients that are also kernel WebViewClient instances are applied; any other kind is
     * logged and the current client stays in place, while null clears it.
     */
    @Override
    public final void proxy_setWebViewClient(IProxyWebViewClient webViewClient) {
        // 设置WebClient需要适配Dong内核
        if (webViewClient == null) {
            setWebViewClient(null);
        } else if (webViewClient instanceof WebViewClient) {
            setWebViewClient((WebViewClient) webViewClient);
        } else {
            Log.e("DongWebView", "try to setWebViewClient, but it is NOT a Dong WebViewClient!");
        }
    }

    /**
     * A null client, a client that is not a kernel WebViewRenderProcessClient, or any call below
     * API 29 (Q) is ignored without logging.
     */
    @Override
    public final void proxy_setWebViewRenderProcessClient(IProxyWebViewRenderProcessClient client) {
        if (client == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (client instanceof WebViewRenderProcessClient) {
                setWebViewRenderProcessClient((WebViewRenderProcessClient) client);
            }
        }
    }

    /**
     * Returns false below API 29 or when there is no render process; otherwise it returns the
     * kernel's terminate result.
     */
    @Override
    public final boolean terminateRenderProcess() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (getWebViewRenderProcess() != null) {
                return getWebViewRenderProcess().terminate();
            }
        }
        return false;
    }

    /**
     * Mirrors proxy_setWebChromeClient's rules: null clears, a kernel WebChromeClient is applied,
     * and anything else is only logged.
     */
    @Override
    public final void proxy_setWebChromeClient(IProxyWebChromeClient webChromeClient) {
        if (webChromeClient == null) {
            setWebChromeClient(null);
            return;
        }
        // 设置WebChromeClient需要做适配
        if (webChromeClient instanceof WebChromeClient) {
            setWebChromeClient((WebChromeClient) webChromeClient);
        } else {
            Log.e("DongWebView", "try to setWebChromeClient, but it is not a Dong WebChromeClient!");
        }
    }

    /**
     * Built from whatever settings holds at the first call, so after an early return from init it
     * is constructed with null.
     */
    @Override
    public final IWebSettings getWebSettings() {
        if (dongSettings == null) {
            dongSettings = new DongWebSettings(settings);
        }
        return dongSettings;
    }

    /**
     * Replaces the false set in init; the setter is called statically, so it is not tied to this
     * instance.
     */
    @Override
    public final void enableWebContentsDebug(boolean isDebug) {
        WebView.setWebContentsDebuggingEnabled(isDebug);
    }

    @Override
    public final void setPageDownloadListener(IDownloadListener onDownloadListener) {
        this.downloadListener = onDownloadListener;
    }

    /**
     * With a host listener from setPageDownloadListener, the download is forwarded unchanged;
     * otherwise an open-in-browser dialog is shown, using either the unwrapped constructor context
     * or the view's own context, as WebSdkFlags.useUnwrappedContext decides.
     */
    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition,
                                String mimetype, long contentLength) {
        if (downloadListener != null) {
            // 交给宿主处理下载
            downloadListener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
        } else {
            Context ctx = WebSdkFlags.useUnwrappedContext ? WebViewUtils.unwrapContext(context) : getContext();
            dialog = WebViewUtils.showOpenInBrowserDialog(dialog, ctx, url);
        }
    }

    @Override
    public final void proxy_onScrollChanged(int l, int t, int ol, int ot) {
        // super_onScrollChanged always runs; listeners are told only when nestScroll is true, the
        // reverse of onScrollChanged's gate, so a scroll is dispatched by just one of the two
        // paths.
        super_onScrollChanged(l, t, ol, ot);
        // 仅嵌套滑动场景回调此方法
        if (!nestScroll) {
            return;
        }
        WebViewUtils.dispatchScrollChanged(scrollListeners, l, t, ol, ot);
    }

    @Override
    public final boolean registerEmbeddedWidget(String[] intents, Object listener) {
        // Needs both the kernel extension and an IVelleVanCreator listener; otherwise returns
        // false.
        if (getDongWebViewExtension() != null && listener instanceof IVelleVanCreator) {
            return getDongWebViewExtension().registerEmbeddedWidget(intents, (IVelleVanCreator) listener);
        }
        return false;
    }

    /**
     * Drops the long-click listener from init, so WebOption no longer sees long presses; nothing
     * here puts it back.
     */
    @Override
    public final void forbidLongClick() {
        getRealWebView().setOnLongClickListener(null);
    }

    @Override
    public final String getHitTestResultExtra() {
        HitTestResult result = getHitTestResult();
        // The hit-test result may be null, in which case null is returned.
        if (result != null) {
            return result.getExtra();
        }
        return null;
    }

    /**
     * Null is ignored; adding the same listener twice stores it twice, and remove takes out only
     * the first match.
     */
    @Override
    public final void addWebViewScrollListener(WebViewScrollListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (this) {
            if (scrollListeners == null) {
                scrollListeners = new ArrayList <>();
            }
            scrollListeners.add(listener);
        }
    }

    @Override
    public final void removeWebViewScrollListener(WebViewScrollListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (this) {
            if (scrollListeners != null) {
                scrollListeners.remove(listener);
            }
        }
    }

    /**
     * Same rules as the scroll list: null is ignored, duplicates are kept and remove drops one
     * entry.
     */
    @Override
    public final void addWebViewTouchListener(View.OnTouchListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (this) {
            if (touchListeners == null) {
                touchListeners = new ArrayList <>();
            }
            touchListeners.add(listener);
        }
    }

    @Override
    public final void removeWebViewTouchListener(View.OnTouchListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (this) {
            if (touchListeners != null) {
                touchListeners.remove(listener);
            }
        }
    }

    /**
     * Reads the live value, not the init snapshot, and returns null after an early return from
     * init.
     */
    @Override
    public final String getUserAgent() {
        return settings != null ? settings.getUserAgentString() : null;
    }

    /**
     * Does nothing when settings is null, and leaves the userAgent snapshot unchanged.
     */
    @Override
    public final void setUserAgent(String userAgent) {
        if (settings != null) {
            settings.setUserAgentString(userAgent);
        }
    }

    /**
     * Adapts the platform ValueCallback to the kernel's type by forwarding each result; a null
     * callback passes null, so the script runs with no result handler.
     */
    @Override
    public final void proxy_evaluateJavascript(@NonNull String script, @Nullable ValueCallback <String> resultCallback) {
        evaluateJavascript(script, resultCallback != null ? new com.weltetia.web.sdk.webkit.ValueCallback <String>() {
            @Override
            public void onReceiveValue(String value) {
                resultCallback.onReceiveValue(value);
            }
        } : null);
    }

    /**
     * True configures web storage and sets cache mode -1 (default); false turns app cache off
     * through the IWebSettings wrapper and sets mode 2 (no cache).
     */
    @Override
    public final void setUseCache(boolean useCache) {
        if (useCache) {
            WebViewUtils.configureWebStorage(this, context);
            if (settings != null) {
                // -1: 默认缓存模式
                settings.setCacheMode(-1);
            }
        } else {
            if (getWebSettings() != null) {
                getWebSettings().setAppCacheEnabled(false);
            }

            if (settings != null) {
                // 2: 不使用缓存
                settings.setCacheMode(2);
            }
        }
    }

    @Override
    public final String getThirdCoreSdkVersion() {
        return String.valueOf(DongSdkManager.getDongSdkVersion());
    }

    @Override
    public final String getThirdCoreVersion() {
        return String.valueOf(DongSdkManager.getDongCoreVersion());
    }

    /**
     * The label comes from isDongCore at call time, not from which factory branch built the view.
     */
    @Override
    public final String getWebViewSdkType() {
        return this.isDongCore() ? "dong" : "system";
    }

    @Override
    public final void setZoomSettings(boolean support, boolean builtInZoom, boolean displayZoom) {
        if (settings != null) {
            settings.setSupportZoom(support);
            settings.setBuiltInZoomControls(builtInZoom);
            settings.setDisplayZoomControls(displayZoom);
        }
    }

    @Override
    public final boolean acceptThirdPartyCookies() {
        return CookieManager.getInstance().acceptThirdPartyCookies(this);
    }

    @Override
    public final void setAcceptThirdPartyCookies(boolean accept) {
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, accept);
    }

    /**
     * performance[0] is read as soon as the kernel call returns, so the result is null unless
     * PerformanceStatsCallback has set element 0 by then; without the kernel extension it is
     * always null. The 2 is passed to the kernel as is.
     */
    @Override
    public final String getFullPerformance() {
        final String[] performance = new String[1];
        if (getDongWebViewExtension() != null) {
            getDongWebViewExtension().getFullPerformanceTimingStatistics(2,
                                                                         new PerformanceStatsCallback(this, performance));
        }
        return performance[0];
    }

    @Override
    public final void onStop() {
        // core不需要做处理
    }

    @Override
    public final void hideScrollBar() {
        getRealWebView().setVerticalScrollBarEnabled(false);
        getRealWebView().setHorizontalScrollBarEnabled(false);
    }

    /**
     * Wraps the kernel list in the interface adapter; returns null when the kernel has none.
     */
    @Override
    public final IWebBackForwardList proxy_copyBackForwardList() {
        WebBackForwardList webBackForwardList = copyBackForwardList();
        if (webBackForwardList != null) {
            return new DongWebBackForwardList(webBackForwardList);
        }
        return null;
    }

    /**
     * The two try blocks are separate so that destroy() still runs when stopping, dialog dismissal
     * or detaching from the parent throws; the instanceof check also rules out a null parent.
     */
    @Override
    public final void onDestroy() {
        try {
            stopLoading();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
            downloadListener = null;
            removeAllViews();
            ViewParent vp = getParent();
            if (vp != null && vp instanceof ViewGroup) {
                ((ViewGroup) vp).removeView(this);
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

    /**
     * Null is ignored. A non-null client turns nestScroll on for good, which moves listener
     * dispatch from onScrollChanged to proxy_onScrollChanged, and is installed wrapped in
     * DongWebViewCallbackClient.
     */
    @Override
    public final void setNestScrollWebViewCallbackClient(IWebViewCallbackClient webViewCallbackClient) {
        if (webViewCallbackClient != null) {
            nestScroll = true;
            setWebViewCallbackClient(new DongWebViewCallbackClient(webViewCallbackClient));
        }
    }

}
