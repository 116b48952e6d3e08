/*
 * Declares what the container and its hosts call on a web view, whichever core renders it: loading
 * and script, history, lifecycle, listeners, settings, user agent, scroll metrics and core
 * identity. A delegate set through setDelegate receives the IWebViewDelegate callbacks, and hosts
 * forward their Activity results and lifecycle calls through the matching methods. History leaves
 * only as an opaque IWebBackForwardList.
 */
package com.jd.libs.xwin.interfaces;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.ValueCallback;

import java.util.Map;

/**
 * The container's web view (XWebView), whatever core renders it.
 */
public interface IWebView {

    Context getContext();

    View getView();

    void loadUrl(String url);

    void loadUrl(String url, Map<String, String> additionalHttpHeaders);

    void evaluateJavascript(String javascript, ValueCallback<String> resultCallback);

    /**
     * Unlike evaluateJavascript it takes no callback, so the script's result cannot be read.
     */
    void injectJs(String javascript);

    void loadData(String data, String mimeType, String encoding);

    void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl);

    void postUrl(String url, byte[] postData);

    String getUrl();

    String getTitle();

    void stopLoading();

    void reload();

    boolean canBack();

    boolean canForward();

    void goBackOrForward(int steps);

    boolean canGoBackOrForward(int steps);

    /**
     * Each returns a boolean so the host can tell whether the view used the key or the host should
     * handle it itself.
     */
    boolean onForward();

    boolean onBack();

    /**
     * Hosts pass their Activity's callbacks here unchanged, so requests started on the page's
     * behalf can get their answers.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onDestroy();

    void onPause();

    void onResume();

    void onStop();

    void setDelegate(IWebViewDelegate delegate);

    void setPageDownloadListener(IDownloadListener pageDownloadListener);

    void forbidLongClick();

    void setLongClickListener(View.OnLongClickListener longClickListener);

    void addJavascriptInterface(Object object, String name);

    void removeJavascriptInterface(String name);

    IWebBackForwardList copyBackForwardList();

    void clearHistory();

    void clearFormData();

    void clearCache(boolean includeDiskFiles);

    String getUserAgent();

    void setUserAgent(String userAgent);

    int getProgress();

    IWebSettings getSettings();

    /**
     * The three flags mirror IProxyWeb.setZoomSettings: zoom support, built-in zoom and whether
     * its on-screen controls show.
     */
    void setZoomSettings(boolean supportZoom, boolean buildInZoom, boolean displayZoomControls);

    String getHitTestResultExtra();

    void setUseCache(boolean isUse);

    void clearSslPreferences();

    String getFullPerformance();

    void setProgressColor(int color);

    void clearWebFocus();

    void forbidProgressBar(boolean forbidProgress);

    void setAcceptThirdPartyCookies(boolean turn);

    void hideScrollBar();

    int getWebScrollX();

    int getWebScrollY();

    float getScale();

    int getContentHeight();

    int getContentWidth();

    void enableWebContentsDebug(boolean enable);

    /**
     * Same View rule as the core's metrics: offset runs from 0 to range minus extent.
     */
    int computeHorizontalScrollExtent();

    int computeVerticalScrollExtent();

    int computeHorizontalScrollOffset();

    int computeVerticalScrollOffset();

    int computeVerticalScrollRange();

    int computeHorizontalScrollRange();

    String getReferer();

    void addWebViewScrollListener(WebViewScrollListener listener);

    void removeWebViewScrollListener(WebViewScrollListener listener);

    void addWebViewTouchListener(View.OnTouchListener listener);

    void removeWebViewTouchListener(View.OnTouchListener listener);

    String getFinalUrl();

    String getOrgUserAgent();

    String getThirdCoreVersion();

    String getThirdCoreSdkVersion();

    String getWebViewSdkType();

    boolean isUsingThirdCore();

    boolean registerEmbeddedWidget(String[] interfaces, Object embeddedWidget);

    IWebSettings getWebSettings();

    boolean terminateRenderProcess();

    boolean isAttached();

    /**
     * The XWin trace id, which IWebSettings.setCorePageId can tag the core's page with.
     */
    String getTraceId();
}
