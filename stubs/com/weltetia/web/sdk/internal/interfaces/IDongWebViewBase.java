/*
 * Stand-in for the web kernel's own view, as the kernel's proxy hands it to WebView: the calls
 * WebView passes on to it. The kernel is a download that this build never has, so no instance
 * exists and WebView always takes the system view.
 */
package com.weltetia.web.sdk.internal.interfaces;

import android.graphics.Bitmap;
import android.graphics.Picture;
import android.net.http.SslCertificate;
import android.os.Bundle;
import android.os.Message;
import android.print.PrintDocumentAdapter;
import android.view.MotionEvent;
import android.view.View;

import com.jd.libs.xwin.interfaces.IWebViewCallbackClient;
import com.weltetia.web.sdk.client.DongRenderProcessClientAdapter;
import com.weltetia.web.sdk.client.DongWebChromeClientAdapter;
import com.weltetia.web.sdk.client.DongWebViewClientAdapter;
import com.weltetia.web.sdk.external.interfaces.IDongWebViewExtension;
import com.weltetia.web.sdk.webkit.DownloadListener;
import com.weltetia.web.sdk.webkit.ValueCallback;
import com.weltetia.web.sdk.webkit.WebView;
import com.weltetia.web.sdk.webkit.WebViewRenderProcess;

import java.io.File;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * The client setters take the Dong adapters, each of which holds the wrapper WebView together with
 * the app's client, rather than the client alone. The history calls answer with
 * IDongWebBackForwardList, an empty interface here, which WebBackForwardList pairs with the system
 * list. getSettings alone answers with an android.webkit type where the other calls use the
 * kernel's types.
 */
public interface IDongWebViewBase {
    void addJavascriptInterface(Object object, String name);

    boolean canGoBack();

    boolean canGoBackOrForward(int steps);

    boolean canGoForward();

    boolean canZoomIn();

    boolean canZoomOut();

    Picture capturePicture();

    void clearCache(boolean includeDiskFiles);

    void clearFormData();

    void clearHistory();

    void clearMatches();

    void clearSslPreferences();

    void clearView();

    int computeHorizontalScrollExtent();

    int computeHorizontalScrollOffset();

    int computeHorizontalScrollRange();

    int computeVerticalScrollExtent();

    int computeVerticalScrollOffset();

    int computeVerticalScrollRange();

    IDongWebBackForwardList copyBackForwardList();

    PrintDocumentAdapter createPrintDocumentAdapter(String documentName);

    void destroy();

    void documentHasImages(Message response);

    void evaluateJavascript(String script, ValueCallback<String> resultCallback);

    int findAll(String find);

    void findAllAsync(String find);

    void findNext(boolean forward);

    void flingScroll(int vx, int vy);

    void freeMemory();

    SslCertificate getCertificate();

    int getContentHeight();

    int getContentWidth();

    IDongWebViewExtension getDongWebViewExtension();

    Bitmap getFavicon();

    WebView.HitTestResult getHitTestResult();

    String[] getHttpAuthUsernamePassword(String host, String realm);

    String getOriginalUrl();

    int getProgress();

    View getRealWebView();

    int getRendererRequestedPriority();

    float getScale();

    android.webkit.WebSettings getSettings();

    String getTitle();

    String getUrl();

    int getVisibleTitleHeight();

    WebViewRenderProcess getWebViewRenderProcess();

    View getZoomControls();

    void goBack();

    void goBackOrForward(int steps);

    void goForward();

    void invokeZoomPicker();

    boolean isPaused();

    boolean isPrivateBrowsingEnabled();

    void loadData(String data, String mimeType, String encoding);

    void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl);

    void loadUrl(String url);

    void loadUrl(String url, Map<String, String> additionalHeaders);

    void onPause();

    void onResume();

    void onSizeChanged(int w, int h, int ow, int oh);

    boolean overlayHorizontalScrollbar();

    boolean overlayVerticalScrollbar();

    boolean pageDown(boolean bottom);

    boolean pageUp(boolean top);

    void pauseTimers();

    void postUrl(String url, byte[] postData);

    void postVisualStateCallback(long requestId, WebView.VisualStateCallback callback);

    void reload();

    void removeJavascriptInterface(String name);

    void requestFocusNodeHref(Message hrefMsg);

    void requestImageRef(Message msg);

    boolean restorePicture(Bundle b, File src);

    IDongWebBackForwardList restoreState(Bundle b);

    void resumeTimers();

    void savePassword(String host, String username, String password);

    boolean savePicture(Bundle b, File dest);

    IDongWebBackForwardList saveState(Bundle outState);

    void saveWebArchive(String filename);

    void saveWebArchive(String filename, boolean autoname, ValueCallback<String> callback);

    void setCertificate(SslCertificate certificate);

    void setDownloadListener(DownloadListener listener);

    void setFindListener(WebView.FindListener listener);

    void setHorizontalScrollbarOverlay(boolean overlay);

    void setHttpAuthUsernamePassword(String host, String realm, String username, String password);

    void setInitialScale(int scaleInPercent);

    void setMapTrackballToArrowKeys(boolean setMap);

    void setNetworkAvailable(boolean networkUp);

    void setPictureListener(WebView.PictureListener listener);

    void setRendererPriorityPolicy(int rendererRequestedPriority, boolean waivedWhenNotVisible);

    void setVerticalScrollbarOverlay(boolean overlay);

    void setWebChromeClient(DongWebChromeClientAdapter client);

    void setWebViewCallbackClient(IWebViewCallbackClient client);

    void setWebViewClient(DongWebViewClientAdapter client);

    void setWebViewRenderProcessClient(Executor executor, DongRenderProcessClientAdapter client);

    void stopLoading();

    void super_computeScroll();

    boolean super_dispatchTouchEvent(MotionEvent e);

    boolean super_onInterceptTouchEvent(MotionEvent event);

    void super_onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY);

    void super_onScrollChanged(int l, int t, int oldl, int oldt);

    boolean super_onTouchEvent(MotionEvent eventn);

    boolean super_overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent);

    void zoomBy(float zoomFactor);

    boolean zoomIn();

    boolean zoomOut();
}
