/*
 * Adapts the platform's WebChromeClient callbacks to the container's WebChromeClientHelper, which
 * does the actual work. Each override drops the platform WebView argument and converts platform
 * types into container types. Console messages become the container's ConsoleMessage, file-chooser
 * params become FileChooserParams, and JsResult or JsPromptResult become IJsResult or
 * IJsPromptResult built from method references. setDelegate passes the new delegate to the same
 * helper, so no second helper is ever created.
 */
package com.jd.libs.xwin.interfaces.impl.system;

import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.jd.libs.xwin.interfaces.ConsoleMessage;
import com.jd.libs.xwin.interfaces.IJsPromptResult;
import com.jd.libs.xwin.interfaces.IJsResult;
import com.jd.libs.xwin.interfaces.IProxyWebChromeClient;
import com.jd.libs.xwin.interfaces.IWebView;
import com.jd.libs.xwin.interfaces.IWebViewDelegate;
import com.jd.libs.xwin.interfaces.impl.WebChromeClientHelper;

/**
 * The system view's chrome client: titles, progress, dialogs, file choosers, permissions and full
 * screen go through the container's WebChromeClientHelper.
 */
public class SysBaseWebChromeClient extends WebChromeClient implements IProxyWebChromeClient {
    /**
     * There is one helper per client, created in the constructor with this class's name as its
     * first argument; every callback below goes through it.
     */
    public final WebChromeClientHelper helper;

    public SysBaseWebChromeClient(IWebView webView, IWebViewDelegate delegate) {
        helper = new WebChromeClientHelper("SysBaseWebChromeClient", webView, delegate);
    }

    @Override
    public void setDelegate(IWebViewDelegate delegate) {
        helper.setDelegate(delegate);
    }

    @Override
    public boolean onBack() {
        // onBack is the container's own hook, not a platform callback; the helper's answer is
        // returned as it is.
        return helper.onBack();
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        helper.onProgressChanged(newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        helper.onReceivedTitle(title);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        helper.onShowCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        helper.onHideCustomView();
    }

    @Override
    public void onCloseWindow(WebView window) {
        helper.onCloseWindow();
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        WebView.HitTestResult hit = view.getHitTestResult();
        // The platform passes no target URL here, so it is read from the view's last hit test;
        // when there is no hit result, the helper gets null.
        return helper.onCreateWindow(hit == null ? null : hit.getExtra(), isDialog, isUserGesture);
    }

    @Override
    public boolean onConsoleMessage(android.webkit.ConsoleMessage message) {
        // The level is mapped by enum constant name, so valueOf throws IllegalArgumentException if
        // a platform level has a name the container's MessageLevel lacks.
        return helper.onConsoleMessage(new ConsoleMessage(message.message(), message.sourceId(), message.lineNumber(),
                ConsoleMessage.MessageLevel.valueOf(message.messageLevel().name())));
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, final WebChromeClient.FileChooserParams params) {
        // A null params is passed on as null. Otherwise only the accept types, the capture flag
        // and the mode are copied, so other fields such as the title do not reach the helper.
        return helper.onShowFileChooser(filePathCallback, params == null ? null
                : com.jd.libs.xwin.interfaces.FileChooserParams.of(params.getAcceptTypes(), params.isCaptureEnabled(), params.getMode()));
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        helper.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        helper.onGeolocationPermissionsHidePrompt();
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        helper.onPermissionRequest(request);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // The page's dialog stays waiting until the helper calls confirm or cancel on the wrapper,
        // which reach the platform JsResult through these method references.
        return helper.onJsAlert(url, message, IJsResult.of(result::confirm, result::cancel));
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        return helper.onJsConfirm(url, message, IJsResult.of(result::confirm, result::cancel));
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
        // result::confirm is passed twice. Each reference resolves to whichever
        // JsPromptResult.confirm overload fits the functional type of its slot in
        // IJsPromptResult.of.
        return helper.onJsPrompt(url, message, defaultValue, IJsPromptResult.of(result::confirm, result::confirm, result::cancel));
    }
}
