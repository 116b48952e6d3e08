package com.jd.libs.xwin.interfaces;

import android.webkit.GeolocationPermissions;

import org.json.JSONObject;

/**
 * Page level callbacks of an XWin container. Delegates override the ones they need; every
 * default here does nothing, intercepts nothing and answers false or null.
 */
public abstract class WebViewDelegate {

    public void onXWinCreated(IXWinView xWinView) {
    }

    public void onXWinDestroy() {
    }

    /**
     * @return true when the delegate takes over loading {@code url}
     */
    public boolean shouldInterceptLoadUrl(IXWinView webView, String url) {
        return false;
    }

    public void executeLoadUrl(IXWinView webView, String url) {
    }

    /**
     * @return true when the delegate handles the navigation and the web view must not load it
     */
    public boolean shouldOverrideUrlLoading(IXWinView webView, IWebResReq request, String url) {
        return false;
    }

    /**
     * @return a response to use instead of the network, or null to let the request go on
     */
    public IWebResResp shouldInterceptRequest(IXWinView webView, IWebResReq request, String url) {
        return null;
    }

    /**
     * @return true when the delegate consumed the event
     */
    public boolean onPageStarted(IXWinView webView, String url) {
        return false;
    }

    public void onPageCommitVisible(IXWinView webView, String url) {
    }

    public void onPageFinished(IXWinView webView, String url) {
    }

    public void onProgressChanged(IXWinView webView, int progress) {
    }

    public void onReceivedTitle(IXWinView webView, String title) {
    }

    public void onLoadResource(IXWinView webView, String url) {
    }

    public void doUpdateVisitedHistory(IXWinView webView, String url, boolean isReload) {
    }

    public void onReceivedError(IXWinView webView, int errorCode, String description, IWebResReq request) {
    }

    public void onReceivedHttpError(IXWinView webView, int statusCode, String description, IWebResReq request) {
    }

    public void onReceivedSslError(IXWinView webView, ISslErrorHandler handler, ISslError error) {
    }

    /**
     * @return true when the delegate answered the SSL error itself
     */
    public boolean onReceivedSslError2(IXWinView webView, ISslErrorHandler handler, ISslError error) {
        return false;
    }

    public boolean onCreateWindow(IXWinView currentWebView, String url, boolean isDialog, boolean isUserGesture) {
        return false;
    }

    public void onCloseWindow(IXWinView webView) {
    }

    public boolean onGeolocationPermissionsShowPrompt(IXWinView webView, String origin,
            GeolocationPermissions.Callback callback) {
        return false;
    }

    public void onGeolocationPermissionsHidePrompt() {
    }

    public void onOtherException(String action, String source, JSONObject extJson) {
    }
}
