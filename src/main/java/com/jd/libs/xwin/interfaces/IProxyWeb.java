/*
 * Declares what an XWebView calls on its core: loading, history, scrolling metrics, script
 * bridges, settings, user agent, cookies, lifecycle and core identity. Clients are installed
 * through the three proxy_set…Client methods, and each client forwards the core's callbacks to the
 * IWebViewDelegate set on it. Scroll and touch hooks let the container route core events to its
 * listeners and to a nested-scroll callback client.
 */
package com.jd.libs.xwin.interfaces;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;

import java.util.Map;

/**
 * The core web view inside an XWebView: the system WebView or the Dong core one. Methods named
 * proxy_* stand for the core's own ones whose types differ between cores.
 */
public interface IProxyWeb {

    View getView();

    IWebSettings getWebSettings();

    void loadUrl(String url);

    void loadUrl(String url, Map<String, String> additionalHttpHeaders);

    void loadData(String data, String mimeType, String encoding);

    void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl);

    void postUrl(String url, byte[] postData);

    String getUrl();

    String getTitle();

    void stopLoading();

    void reload();

    boolean canGoBack();

    boolean canGoForward();

    void goBack();

    void goForward();

    /**
     * Negative steps go back and positive go forward, as on the platform WebView: steps -2 goes
     * two pages back; check canGoBackOrForward with the same value first.
     */
    void goBackOrForward(int steps);

    boolean canGoBackOrForward(int steps);

    boolean canScrollVertically(int direction);

    void flingScroll(int vx, int vy);

    void addJavascriptInterface(Object object, String name);

    void removeJavascriptInterface(String name);

    void clearHistory();

    void clearFormData();

    void clearCache(boolean includeDiskFiles);

    void clearSslPreferences();

    int getProgress();

    float getScale();

    int getContentHeight();

    int getContentWidth();

    int getWebScrollX();

    int getWebScrollY();

    /**
     * Extent, offset and range follow the View scroll-bar rule that offset runs from 0 to range
     * minus extent: range 3000 with extent 1000 lets offset reach 2000.
     */
    int computeHorizontalScrollExtent();

    int computeVerticalScrollExtent();

    int computeHorizontalScrollOffset();

    int computeVerticalScrollOffset();

    int computeVerticalScrollRange();

    int computeHorizontalScrollRange();

    void setBackgroundColor(int color);

    Drawable getBackground();

    void setOnLongClickListener(View.OnLongClickListener listener);

    void onPause();

    void onResume();

    void onStop();

    void onDestroy();

    boolean innerDispatchTouchEvent(MotionEvent event);

    /**
     * resultCallback gets the script's result as a JSON string, or can be null when no result is
     * wanted.
     */
    void proxy_evaluateJavascript(String script, ValueCallback<String> resultCallback);

    IWebBackForwardList proxy_copyBackForwardList();

    /**
     * Give the client its delegate through IProxyWebViewClient.setDelegate so that the core's page
     * events reach the container.
     */
    void proxy_setWebViewClient(IProxyWebViewClient client);

    void proxy_setWebChromeClient(IProxyWebChromeClient client);

    void proxy_setWebViewRenderProcessClient(IProxyWebViewRenderProcessClient client);

    void proxy_onScrollChanged(int l, int t, int oldl, int oldt);

    void proxy_onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY);

    boolean proxy_onTouchEvent(MotionEvent event);

    boolean proxy_dispatchTouchEvent(MotionEvent event);

    void setPageDownloadListener(IDownloadListener listener);

    /**
     * A nested-scroll host set here sees the core's scroll and touch events through
     * IWebViewCallbackClient.
     */
    void setNestScrollWebViewCallbackClient(IWebViewCallbackClient callbackClient);

    void forbidLongClick();

    String getHitTestResultExtra();

    String getUserAgent();

    void setUserAgent(String userAgent);

    String getOriginUserAgent();

    void setUseCache(boolean useCache);

    void setZoomSettings(boolean supportZoom, boolean builtInZoomControls, boolean displayZoomControls);

    boolean acceptThirdPartyCookies();

    void setAcceptThirdPartyCookies(boolean accept);

    void hideScrollBar();

    void enableWebContentsDebug(boolean enable);

    String getFullPerformance();

    String getThirdCoreVersion();

    String getThirdCoreSdkVersion();

    String getWebViewSdkType();

    boolean isUsingThirdCore();

    boolean registerEmbeddedWidget(String[] interfaces, Object embeddedWidget);

    boolean terminateRenderProcess();

    /**
     * Remove a listener with the same instance that was added, for example on destroy, so the core
     * keeps no stale reference.
     */
    void addWebViewScrollListener(WebViewScrollListener listener);

    void removeWebViewScrollListener(WebViewScrollListener listener);

    void addWebViewTouchListener(View.OnTouchListener listener);

    void removeWebViewTouchListener(View.OnTouchListener listener);
}
