/*
 * Connects Android's platform WebChromeClient callbacks to an SDK-level WebChromeClient given at
 * construction, so code written against the SDK types receives chrome events from a system
 * WebView. Each override checks the delegate, swaps the platform view argument for the SDK WebView
 * held in a field, and wraps platform results, permission requests, callbacks and console messages
 * in small adapters or lambdas that forward back to the originals. When the delegate is null,
 * overrides with a return value fall back to the platform superclass, and void callbacks do
 * nothing.
 */
package com.weltetia.web.sdk.client;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;

import androidx.annotation.Nullable;


import com.jd.lib.productdetail.core.engine.CustomViewCallbackWrapper;
import com.weltetia.web.sdk.webkit.WebView;

/**
 * The class and every override are final, so the null-check-and-forward behaviour cannot be
 * changed by subclassing.
 */
public final class WebChromeClientAdapter extends WebChromeClient {

    /**
     * May be null; every override tests it before forwarding, so an adapter built without a
     * delegate is still usable.
     */
    public final com.weltetia.web.sdk.webkit.WebChromeClient delegate;
    /**
     * Handed to the delegate in place of the android.webkit.WebView that Android passes to each
     * callback, so delegate code only deals with the SDK view type.
     */
    public final WebView webView;

    public WebChromeClientAdapter(WebView webView, com.weltetia.web.sdk.webkit.WebChromeClient webChromeClient) {
        delegate = webChromeClient;
        this.webView = webView;
    }

    /**
     * Completes a platform geolocation prompt; called from the lambda in
     * onGeolocationPermissionsShowPrompt with whatever origin the delegate supplies.
     */
    public static void invokeGeolocationCallback(GeolocationPermissions.Callback callback, String origin, boolean allow, boolean retain) {
        callback.invoke(origin, allow, retain);
    }

    public static void notifyCustomViewHidden(WebChromeClient.CustomViewCallback callback) {
        callback.onCustomViewHidden();
    }

    /**
     * Passes the delegate's chosen quota unchanged to the platform updater; reached from the
     * lambda in onExceededDatabaseQuota.
     */
    public static void updateQuota(WebStorage.QuotaUpdater updater, long quota) {
        updater.updateQuota(quota);
    }

    /**
     * Reached from the lambda in the three-argument onShowCustomView when the delegate reports its
     * custom view as hidden.
     */
    public static void dispatchCustomViewHidden(WebChromeClient.CustomViewCallback callback) {
        callback.onCustomViewHidden();
    }

    @Override
    public final void onProgressChanged(android.webkit.WebView view, int newProgress) {
        // The platform view parameter is ignored here and in the callbacks below; the stored SDK
        // view is sent instead.
        if (delegate != null) {
            delegate.onProgressChanged(webView, newProgress);
        }
    }

    @Override
    public final void onReceivedTitle(android.webkit.WebView view, String title) {
        if (delegate != null) {
            delegate.onReceivedTitle(webView, title);
        }
    }

    @Override
    public final void onReceivedIcon(android.webkit.WebView view, Bitmap icon) {
        if (delegate != null) {
            delegate.onReceivedIcon(webView, icon);
        }
    }

    /**
     * A non-static inner class, so each instance also keeps a reference to the enclosing adapter;
     * cancel and confirm act directly on the wrapped platform result.
     */
    public class JsResultAdapter implements com.weltetia.web.sdk.webkit.JsResult {
        public final JsResult result;

        public JsResultAdapter(JsResult result) {
            this.result = result;
        }

        @Override
        public final void cancel() {
            result.cancel();
        }

        @Override
        public final void confirm() {
            result.confirm();
        }

    }

    /**
     * Inherits cancel and the no-argument confirm from JsResultAdapter and adds the
     * confirm(String) that prompt dialogs need.
     */
    public final class JsPromptResultAdapter extends JsResultAdapter implements com.weltetia.web.sdk.webkit.JsPromptResult {

        public JsPromptResultAdapter(JsPromptResult jsPromptResult) {
            super(jsPromptResult);
        }

        @Override
        public final void confirm(String value) {
            // The constructor only accepts a JsPromptResult, so this check holds for every
            // instance built here; it guards the cast rather than filtering calls.
            if (result instanceof JsPromptResult) {
                ((JsPromptResult) result).confirm(value);
            }
        }

    }

    @Override
    public final boolean onJsConfirm(android.webkit.WebView view, String url, String message, JsResult result) {
        if (delegate != null) {
            // A null platform result reaches the delegate as null; a fresh adapter is made for
            // each dialog, and the delegate's boolean tells WebView whether the app handles the
            // dialog.
            return delegate.onJsConfirm(webView, url, message, result != null ? new JsResultAdapter(result) : null);
        }
        // With no delegate, the platform default decides, using the original platform view and
        // result.
        return super.onJsConfirm(view, url, message, result);
    }

    @Override
    public final boolean onJsAlert(android.webkit.WebView view, String url, String message, JsResult result) {
        if (delegate != null) {
            return delegate.onJsAlert(webView, url, message, result != null ? new JsResultAdapter(result) : null);
        }
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public final boolean onJsPrompt(android.webkit.WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        if (delegate != null) {
            return delegate.onJsPrompt(webView, url, message, defaultValue, result != null ? new JsPromptResultAdapter(result) : null);
        }
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public final boolean onJsTimeout() {
        if (delegate != null) {
            return delegate.onJsTimeout();
        }
        return super.onJsTimeout();
    }

    @Override
    public final void onHideCustomView() {
        if (delegate != null) {
            delegate.onHideCustomView();
        }
    }

    @Override
    public final boolean onShowFileChooser(android.webkit.WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        if (delegate != null) {
            // The parameter named webView shadows the field, hence this.webView; the lambda relays
            // the delegate's Uri array to the platform callback, and a null callback or params
            // stays null.
            return delegate.onShowFileChooser(this.webView, filePathCallback != null ? (com.weltetia.web.sdk.webkit.ValueCallback<Uri[]>) uris -> filePathCallback.onReceiveValue(uris) : null, fileChooserParams != null ? new FileChooserParamsAdapter(fileChooserParams) : null);
        }
        return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }

    @Override
    public final void getVisitedHistory(ValueCallback<String[]> callback) {
        if (delegate != null) {
            // A null platform callback is passed on as null; otherwise the lambda copies the
            // delegate's history array into the platform callback.
            delegate.getVisitedHistory(callback != null ? (com.weltetia.web.sdk.webkit.ValueCallback<String[]>) strings -> callback.onReceiveValue(strings) : null);
        }
    }

    @Override
    public final boolean onCreateWindow(android.webkit.WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        if (delegate != null) {
            // A new SDK transport replaces the platform one, so the delegate sees a message whose
            // obj is this transport and whose target is the same handler as resultMsg.
            WebView.WebViewTransport transport = new WebView.WebViewTransport();
            // Message.obtain(Handler, Runnable) makes that handler run the TransportMessageHandler
            // when the delegate sends msg, instead of calling handleMessage; resultMsg must be
            // non-null here, as getTarget is called on it.
            Message msg = Message.obtain(resultMsg.getTarget(), new TransportMessageHandler(transport, resultMsg));
            msg.obj = transport;
            return delegate.onCreateWindow(webView, isDialog, isUserGesture, msg);
        }
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public final void onCloseWindow(android.webkit.WebView webView) {
        if (delegate != null) {
            delegate.onCloseWindow(this.webView);
        }
    }

    /**
     * Each method acts on the same platform request; because a new adapter is created per
     * callback, onPermissionRequest and onPermissionRequestCanceled give the delegate different
     * adapter objects for one platform request.
     */
    public final class PermissionRequestAdapter implements com.weltetia.web.sdk.webkit.PermissionRequest {

        public final PermissionRequest request;

        public PermissionRequestAdapter(PermissionRequest request) {
            this.request = request;
        }

        @Override
        public final Uri getOrigin() {
            return request.getOrigin();
        }

        @Override
        public final String[] getResources() {
            return request.getResources();
        }

        @Override
        public final void grant(String[] resources) {
            request.grant(resources);
        }

        @Override
        public final void deny() {
            request.deny();
        }

    }

    @Override
    public final void onPermissionRequest(PermissionRequest request) {
        if (delegate != null) {
            delegate.onPermissionRequest(request != null ? new PermissionRequestAdapter(request) : null);
        }
    }

    @Override
    public final void onPermissionRequestCanceled(PermissionRequest permissionRequest) {
        if (delegate != null) {
            delegate.onPermissionRequestCanceled(permissionRequest != null ? new PermissionRequestAdapter(permissionRequest) : null);
        }
    }

    @Override
    public final void onReceivedTouchIconUrl(android.webkit.WebView view, String url, boolean precomposed) {
        if (delegate != null) {
            delegate.onReceivedTouchIconUrl(webView, url, precomposed);
        }
    }

    @Override
    public final void onShowCustomView(View view, CustomViewCallback callback) {
        if (delegate != null) {
            // The view itself is passed through unwrapped; this overload adapts the callback with
            // CustomViewCallbackWrapper, while the three-argument one below uses a lambda, and
            // both keep a null callback as null.
            delegate.onShowCustomView(view, callback != null ? new CustomViewCallbackWrapper(callback) : null);
        }
    }

    @Override
    public final void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        if (delegate != null) {
            delegate.onShowCustomView(view, requestedOrientation, callback != null ? (com.weltetia.web.sdk.webkit.WebChromeClient.CustomViewCallback) () -> dispatchCustomViewHidden(callback) : null);
        }
    }

    @Override
    public final void onRequestFocus(android.webkit.WebView view) {
        if (delegate != null) {
            delegate.onRequestFocus(webView);
        }
    }

    @Override
    @Nullable
    public final Bitmap getDefaultVideoPoster() {
        if (delegate != null) {
            return delegate.getDefaultVideoPoster();
        }
        return super.getDefaultVideoPoster();
    }

    @Override
    @Nullable
    public final View getVideoLoadingProgressView() {
        if (delegate != null) {
            return delegate.getVideoLoadingProgressView();
        }
        return super.getVideoLoadingProgressView();
    }

    @Override
    public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        if (delegate != null) {
            // The lambda forwards the origin argument the delegate passes to it, not the origin
            // received by this method.
            delegate.onGeolocationPermissionsShowPrompt(origin, callback != null ? (com.weltetia.web.sdk.webkit.GeolocationPermissions.Callback) (o, allow, retain) -> invokeGeolocationCallback(callback, o, allow, retain) : null);
        }
    }

    @Override
    public final void onGeolocationPermissionsHidePrompt() {
        if (delegate != null) {
            delegate.onGeolocationPermissionsHidePrompt();
        }
    }

    @Override
    public final boolean onJsBeforeUnload(android.webkit.WebView view, String url, String message, JsResult result) {
        if (delegate != null) {
            return delegate.onJsBeforeUnload(webView, url, message, result != null ? new JsResultAdapter(result) : null);
        }
        return super.onJsBeforeUnload(view, url, message, result);
    }

    @Override
    public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
        if (delegate != null) {
            // All size and quota values pass through unchanged; only the updater is adapted.
            delegate.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater != null ? (com.weltetia.web.sdk.webkit.WebStorage.QuotaUpdater) newQuota -> updateQuota(quotaUpdater, newQuota) : null);
        }
    }

    /**
     * Text, line number and source are read live from the platform message, but the level is
     * converted once at construction.
     */
    public final class ConsoleMessageAdapter implements com.weltetia.web.sdk.webkit.ConsoleMessage {
        public final ConsoleMessage message;
        public MessageLevel level;

        public ConsoleMessageAdapter(ConsoleMessage message) {
            this.message = message;

            if (message.messageLevel() != null) {
                // Converts by enum constant name, so the SDK MessageLevel must have a constant
                // with the same name, or valueOf throws IllegalArgumentException; a null platform
                // level leaves level null.
                level = MessageLevel.valueOf(message.messageLevel().name());
            }
        }

        @Override
        public final int lineNumber() {
            return message.lineNumber();
        }

        @Override
        public final String message() {
            return message.message();
        }

        @Override
        public final MessageLevel messageLevel() {
            return level;
        }

        @Override
        public final String sourceId() {
            return message.sourceId();
        }

    }

    @Override
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (delegate != null) {
            // A null message reaches the delegate as null; the delegate's boolean reports whether
            // it consumed the message, otherwise the platform default answers.
            return delegate.onConsoleMessage(consoleMessage != null ? new ConsoleMessageAdapter(consoleMessage) : null);
        }
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public final void onConsoleMessage(String message, int lineNumber, String sourceID) {
        if (delegate != null) {
            // Single-string overload forwarded as-is; nothing is returned to the platform.
            delegate.onConsoleMessage(message, lineNumber, sourceID);
        }
    }

}
