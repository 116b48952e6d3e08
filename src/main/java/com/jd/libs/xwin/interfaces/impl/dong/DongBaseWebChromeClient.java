/*
 * Subclasses the dong core's WebChromeClient and sends each callback to a single
 * WebChromeClientHelper, converting the core's types on the way. Core callbacks become method
 * references; the console message and the file chooser params are rebuilt as the container's own
 * types; and the permission request is wrapped as a platform android.webkit.PermissionRequest.
 * Each callback's WebView argument is dropped, except in onCreateWindow, which reads that view's
 * hit test. setDelegate swaps the delegate inside the helper, so the same client can serve a new
 * delegate.
 */
package com.jd.libs.xwin.interfaces.impl.dong;

import android.net.Uri;
import android.os.Message;
import android.view.View;
import com.weltetia.web.sdk.webkit.GeolocationPermissions;
import com.weltetia.web.sdk.webkit.JsPromptResult;
import com.weltetia.web.sdk.webkit.JsResult;
import com.weltetia.web.sdk.webkit.PermissionRequest;
import com.weltetia.web.sdk.webkit.ValueCallback;
import com.weltetia.web.sdk.webkit.WebChromeClient;
import com.weltetia.web.sdk.webkit.WebView;

import com.jd.libs.xwin.interfaces.ConsoleMessage;
import com.jd.libs.xwin.interfaces.IJsPromptResult;
import com.jd.libs.xwin.interfaces.IJsResult;
import com.jd.libs.xwin.interfaces.IProxyWebChromeClient;
import com.jd.libs.xwin.interfaces.IWebView;
import com.jd.libs.xwin.interfaces.IWebViewDelegate;
import com.jd.libs.xwin.interfaces.impl.WebChromeClientHelper;

/**
 * The downloadable core view's chrome client: titles, progress, dialogs, file choosers, permissions and full
 * screen go through the container's WebChromeClientHelper.
 */
public class DongBaseWebChromeClient extends WebChromeClient implements IProxyWebChromeClient {
    /**
     * Public, so code holding this client can call the helper directly.
     */
    public final WebChromeClientHelper helper;

    public DongBaseWebChromeClient(IWebView webView, IWebViewDelegate delegate) {
        // The first argument is the label the helper is given for this client.
        helper = new WebChromeClientHelper("DongBaseWebChromeClient", webView, delegate);
    }

    @Override
    public void setDelegate(IWebViewDelegate delegate) {
        helper.setDelegate(delegate);
    }

    @Override
    public boolean onBack() {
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
        // The core's callback is passed on as a method reference, so the helper sees only a hide
        // action. A null callback stays null.
        helper.onShowCustomView(view, callback == null ? null : callback::onCustomViewHidden);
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
        // The url for the new window is taken from the hit test's extra. When there is no hit
        // result, the helper gets null.
        return helper.onCreateWindow(hit == null ? null : hit.getExtra(), isDialog, isUserGesture);
    }

    @Override
    public boolean onConsoleMessage(com.weltetia.web.sdk.webkit.ConsoleMessage message) {
        // The level is mapped by enum name. Every level name the core uses must also exist in the
        // container's MessageLevel, or valueOf throws IllegalArgumentException.
        return helper.onConsoleMessage(new ConsoleMessage(message.message(), message.sourceId(), message.lineNumber(),
                ConsoleMessage.MessageLevel.valueOf(message.messageLevel().name())));
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, final WebChromeClient.FileChooserParams params) {
        // The params are copied into the container's FileChooserParams: accept types, capture flag
        // and mode. filePathCallback is handed over unchanged, so the helper answers the core
        // directly through it.
        return helper.onShowFileChooser(filePathCallback, params == null ? null
                : com.jd.libs.xwin.interfaces.FileChooserParams.of(params.getAcceptTypes(), params.isCaptureEnabled(), params.getMode()));
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // callback::invoke lets the helper grant or refuse the origin without knowing the core's
        // Callback type.
        helper.onGeolocationPermissionsShowPrompt(origin, callback == null ? null : callback::invoke);
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        helper.onGeolocationPermissionsHidePrompt();
    }

    @Override
    public void onPermissionRequest(final PermissionRequest request) {
        // An anonymous platform PermissionRequest forwards origin, resources, grant and deny to
        // the core's request, so the helper works only with the platform type.
        helper.onPermissionRequest(request == null ? null : new android.webkit.PermissionRequest() {
            @Override
            public Uri getOrigin() {
                return request.getOrigin();
            }

            @Override
            public String[] getResources() {
                return request.getResources();
            }

            @Override
            public void grant(String[] resources) {
                request.grant(resources);
            }

            @Override
            public void deny() {
                request.deny();
            }
        });
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // confirm and cancel are bound as method references. Whatever the helper calls on
        // IJsResult settles the core's JsResult.
        return helper.onJsAlert(url, message, IJsResult.of(result::confirm, result::cancel));
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        return helper.onJsConfirm(url, message, IJsResult.of(result::confirm, result::cancel));
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
        // Both confirm references are handed over. Each one resolves to the core's confirm
        // overload that matches the corresponding functional parameter of IJsPromptResult.of.
        return helper.onJsPrompt(url, message, defaultValue, IJsPromptResult.of(result::confirm, result::confirm, result::cancel));
    }
}
