/*
 * Declares the callbacks a core's clients forward to the web view's owner: loading and errors,
 * navigation and interception, and chrome events such as title, progress, console, windows,
 * geolocation and file choosing. The IWebView argument lets one delegate serve several views.
 */
package com.jd.libs.xwin.interfaces;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;

import org.json.JSONObject;

/**
 * Web view level callbacks that the core's clients forward to the web view's owner.
 */
public interface IWebViewDelegate {

    void doUpdateVisitedHistory(IWebView webView, String url, boolean isReload);

    void onCloseWindow(IWebView webView);

    boolean onConsoleMessage(ConsoleMessage consoleMessage);

    boolean onCreateWindow(String url, boolean isDialog, boolean isUserGesture);

    void onGeolocationPermissionsHidePrompt();

    boolean onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback);

    void onLoadResource(IWebView webView, String url);

    void onOtherException(String action, String source, JSONObject extJson);

    void onPageCommitVisible(IWebView webView, String url);

    void onPageFinished(IWebView webView, String url);

    void onPageStarted(IWebView webView, String url, Bitmap favicon);

    void onProgressChanged(IWebView webView, int progress);

    void onReceivedError(IWebView webView, int errorCode, String description, IWebResReq request);

    void onReceivedHttpError(IWebView webView, int statusCode, String description, IWebResReq request);

    void onReceivedSslError(IWebView webView, ISslErrorHandler handler, ISslError error);

    void onReceivedTitle(IWebView webView, String title);

    /**
     * When it returns true, the delegate owns filePathCallback and should answer it once, with
     * null on cancel.
     */
    boolean onShowFileChooser(IWebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams);

    /**
     * Return null to let the request go to the network; a non-null response is served in its
     * place.
     */
    IWebResResp shouldInterceptRequest(IWebView webView, IWebResReq request, String url);

    /**
     * True keeps the core from loading url itself.
     */
    boolean shouldOverrideUrlLoading(IWebView webView, IWebResReq request, String url);
}
