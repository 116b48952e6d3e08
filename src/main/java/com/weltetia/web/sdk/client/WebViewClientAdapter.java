/*
 * Connects Android's platform WebViewClient callbacks to an SDK WebViewClient, turning platform
 * requests, errors, SSL and auth objects into SDK adapter types and passing the SDK WebView
 * instead of the platform view. Responses are converted both ways: WebResourceResponseAdapter
 * turns an SDK response returned from shouldInterceptRequest into a platform one, and
 * WebResourceResponseWrapper turns a platform HTTP error response into an SDK one.
 * onRenderProcessGone keeps the last crashed URL and a crash count across calls, reloads once per
 * URL and reports crashes before involving the delegate. No override checks the delegate for null,
 * so it must be non-null.
 */
package com.weltetia.web.sdk.client;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import appcontext.AppContextProvider;

import com.weltetia.web.sdk.report.WebReportManager;
import com.weltetia.web.sdk.utils.MobileConfigUtil;
import com.weltetia.web.sdk.utils.XLog;
import com.weltetia.web.sdk.webkit.WebView;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public final class WebViewClientAdapter extends WebViewClient {

    /**
     * URL of the render crash that last caused a reload; compared with the current URL to tell a
     * repeat crash from a new one, and only written in onRenderProcessGone.
     */
    public String lastRenderUrl;
    /**
     * Crash count for lastRenderUrl; set to 1 whenever a crash reloads, incremented only when the
     * crashing URL matches lastRenderUrl, and not reset by successful page loads.
     */
    public int renderCrashCount;
    /**
     * Used without null checks by every callback, so a null delegate fails on the first event.
     */
    public final com.weltetia.web.sdk.webkit.WebViewClient delegate;
    public final WebView webView;

    public WebViewClientAdapter(WebView webView, com.weltetia.web.sdk.webkit.WebViewClient webViewClient) {
        delegate = webViewClient;
        this.webView = webView;
    }

    @Override
    public final void onScaleChanged(android.webkit.WebView view, float oldScale, float newScale) {
        delegate.onScaleChanged(webView, oldScale, newScale);
    }

    @Override
    public final void onReceivedHttpAuthRequest(android.webkit.WebView view, HttpAuthHandler handler, String host, String realm) {
        // The auth handler is wrapped in HttpAuthHandlerAdapter, with null kept as null; host and
        // realm pass unchanged.
        delegate.onReceivedHttpAuthRequest(webView, handler != null ? new HttpAuthHandlerAdapter(handler) : null, host, realm);
    }

    @Override
    public final boolean shouldOverrideKeyEvent(android.webkit.WebView view, KeyEvent event) {
        return delegate.shouldOverrideKeyEvent(webView, event);
    }

    @Override
    public final void onUnhandledKeyEvent(android.webkit.WebView view, KeyEvent event) {
        delegate.onUnhandledKeyEvent(webView, event);
    }

    /**
     * Reads each value live from the wrapped platform request; a new adapter is made for every
     * callback that receives a request.
     */
    public final class WebResourceRequestAdapter implements com.weltetia.web.sdk.webkit.WebResourceRequest {
        public final WebResourceRequest request;

        public WebResourceRequestAdapter(WebResourceRequest request) {
            this.request = request;
        }

        @Override
        public final Uri getUrl() {
            return request.getUrl();
        }

        @Override
        public final boolean isForMainFrame() {
            return request.isForMainFrame();
        }

        @Override
        public final boolean isRedirect() {
            // WebResourceRequest.isRedirect exists only from API 24, so older devices always
            // report false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return request.isRedirect();
            }
            return false;
        }

        @Override
        public final boolean hasGesture() {
            return request.hasGesture();
        }

        @Override
        public final String getMethod() {
            return request.getMethod();
        }

        @Override
        public final String getPostData() {
            // The platform request has no body accessor, so this returns a constant instead of
            // reading from the request.
            return "";
        }

        @Override
        public final Map<String, String> getRequestHeaders() {
            return request.getRequestHeaders();
        }

    }

    public final class WebResourceErrorAdapter implements com.weltetia.web.sdk.webkit.WebResourceError {
        public final WebResourceError error;

        public WebResourceErrorAdapter(WebResourceError error) {
            this.error = error;
        }

        @Override
        public final CharSequence getDescription() {
            // WebResourceError getters exist from API 23; below that the adapter reports a null
            // description and error code -1.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return error.getDescription();
            }
            return null;
        }

        @Override
        public final int getErrorCode() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return error.getErrorCode();
            }
            return -1;
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(android.webkit.WebView view, WebResourceRequest request) {
        // A null request reaches the delegate as null; the delegate's boolean decides whether
        // WebView cancels its own load of the URL.
        return delegate.shouldOverrideUrlLoading(webView, request != null ? new WebResourceRequestAdapter(request) : null);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
        return delegate.shouldOverrideUrlLoading(webView, url);
    }

    /**
     * The superclass receives the SDK response's mime type, encoding and data, but every getter
     * and setter is overridden to use the wrapped SDK response, so its current state is what
     * WebView reads.
     */
    public final class WebResourceResponseAdapter extends WebResourceResponse {
        public final com.weltetia.web.sdk.webkit.WebResourceResponse response;

        public WebResourceResponseAdapter(com.weltetia.web.sdk.webkit.WebResourceResponse response) {
            super(response.getMimeType(), response.getEncoding(), response.getData());
            this.response = response;
        }


        @Override
        public final String getMimeType() {
            return response.getMimeType();
        }

        @Override
        public final String getEncoding() {
            return response.getEncoding();
        }

        @Override
        public final int getStatusCode() {
            return response.getStatusCode();
        }

        @Override
        public final String getReasonPhrase() {
            return response.getReasonPhrase();
        }

        @Override
        public final Map<String, String> getResponseHeaders() {
            return response.getResponseHeaders();
        }

        @Override
        public final InputStream getData() {
            return response.getData();
        }

        @Override
        public final void setData(InputStream data) {
            // 父类构造函数会先调用 setData，此时 response 尚未赋值
            com.weltetia.web.sdk.webkit.WebResourceResponse current = response;
            if (current != null) {
                current.setData(data);
            }
        }

        @Override
        public final void setEncoding(String encoding) {
            // Unlike setData, this and the other setters assume response is already assigned, so
            // they rely on being called only after construction.
            response.setEncoding(encoding);
        }

        @Override
        public final void setMimeType(String mimeType) {
            response.setMimeType(mimeType);
        }

        @Override
        public final void setResponseHeaders(Map<String, String> headers) {
            response.setResponseHeaders(headers);
        }

        @Override
        public final void setStatusCodeAndReasonPhrase(int statusCode, @NonNull String reasonPhrase) {
            response.setStatusCodeAndReasonPhrase(statusCode, reasonPhrase);
        }
    }

    @Override
    @Nullable
    public final WebResourceResponse shouldInterceptRequest(android.webkit.WebView view, WebResourceRequest request) {
        // A null request returns null without consulting the delegate; a null result lets WebView
        // load the resource itself.
        if (request != null) {
            com.weltetia.web.sdk.webkit.WebResourceResponse response = delegate.shouldInterceptRequest(webView, new WebResourceRequestAdapter(request));
            if (response != null) {
                // A new platform adapter is built for each non-null SDK response the delegate
                // returns.
                return new WebResourceResponseAdapter(response);
            }
        }
        return null;
    }

    @Override
    @Nullable
    public final WebResourceResponse shouldInterceptRequest(android.webkit.WebView view, String url) {
        // The string overload always consults the delegate, even for a null URL.
        com.weltetia.web.sdk.webkit.WebResourceResponse response = delegate.shouldInterceptRequest(webView, url);
        if (response != null) {
            return new WebResourceResponseAdapter(response);
        }
        return null;
    }

    @Override
    public final void onFormResubmission(android.webkit.WebView view, Message dontResend, Message resend) {
        delegate.onFormResubmission(webView, dontResend, resend);
    }

    /**
     * Forwards cancel and proceed to the same platform handler, so the delegate's choice decides
     * whether the SSL load continues.
     */
    public final class SslErrorHandlerAdapter implements com.weltetia.web.sdk.webkit.SslErrorHandler {
        public final SslErrorHandler handler;

        public SslErrorHandlerAdapter(SslErrorHandler handler) {
            this.handler = handler;
        }

        @Override
        public final void cancel() {
            handler.cancel();
        }

        @Override
        public final void proceed() {
            handler.proceed();
        }

    }

    @Override
    public final void onReceivedClientCertRequest(android.webkit.WebView view, ClientCertRequest request) {
        // The request is wrapped in ClientCertRequestAdapter, with null passed on as null.
        delegate.onReceivedClientCertRequest(webView, request != null ? new ClientCertRequestAdapter(request) : null);
    }

    @Override
    public final void onTooManyRedirects(android.webkit.WebView view, Message cancelMsg, Message continueMsg) {
        delegate.onTooManyRedirects(webView, cancelMsg, continueMsg);
    }

    /**
     * The reverse of WebResourceResponseAdapter: exposes a platform response as the SDK type,
     * reading and writing every field on the wrapped platform object.
     */
    public final class WebResourceResponseWrapper extends com.weltetia.web.sdk.webkit.WebResourceResponse {
        public final WebResourceResponse response;

        public WebResourceResponseWrapper(WebResourceResponse response) {
            this.response = response;
        }

        @Override
        public final void setMimeType(String mimeType) {
            response.setMimeType(mimeType);
        }

        @Override
        public final String getMimeType() {
            return response.getMimeType();
        }

        @Override
        public final void setEncoding(String encoding) {
            response.setEncoding(encoding);
        }

        @Override
        public final String getEncoding() {
            return response.getEncoding();
        }

        @Override
        public final int getStatusCode() {
            return response.getStatusCode();
        }

        @Override
        public final void setStatusCodeAndReasonPhrase(int statusCode, @NonNull String reasonPhrase) {
            response.setStatusCodeAndReasonPhrase(statusCode, reasonPhrase);
        }

        @Override
        public final String getReasonPhrase() {
            return response.getReasonPhrase();
        }

        @Override
        public final void setResponseHeaders(Map<String, String> headers) {
            response.setResponseHeaders(headers);
        }

        @Override
        public final Map<String, String> getResponseHeaders() {
            return response.getResponseHeaders();
        }

        @Override
        public final void setData(InputStream data) {
            response.setData(data);
        }

        @Override
        public final InputStream getData() {
            return response.getData();
        }

    }

    @Override
    public final void onReceivedHttpError(android.webkit.WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        // Both the request and the platform error response are adapted to SDK types, and each null
        // stays null.
        delegate.onReceivedHttpError(webView, request != null ? new WebResourceRequestAdapter(request) : null, errorResponse != null ? new WebResourceResponseWrapper(errorResponse) : null);
    }

    @Override
    public final void onReceivedError(android.webkit.WebView view, WebResourceRequest request, WebResourceError error) {
        delegate.onReceivedError(webView, request != null ? new WebResourceRequestAdapter(request) : null, error != null ? new WebResourceErrorAdapter(error) : null);
    }

    @Override
    public final void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
        // Older error overload forwarded with its raw code, description and URL, no adapters
        // involved.
        delegate.onReceivedError(webView, errorCode, description, failingUrl);
    }

    @Override
    public final void onReceivedSslError(android.webkit.WebView view, SslErrorHandler handler, SslError error) {
        // Only the handler is adapted; the platform SslError object is passed to the delegate
        // as-is.
        delegate.onReceivedSslError(webView, handler != null ? new SslErrorHandlerAdapter(handler) : null, error);
    }

    @Override
    public final void onPageCommitVisible(android.webkit.WebView view, String url) {
        delegate.onPageCommitVisible(webView, url);
    }

    /**
     * Page lifecycle events below are forwarded unchanged with the SDK view; no state is kept for
     * them here.
     */
    @Override
    public final void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
        delegate.onPageStarted(webView, url, favicon);
    }

    @Override
    public final void onPageFinished(android.webkit.WebView view, String url) {
        delegate.onPageFinished(webView, url);
    }

    @Override
    public final void onLoadResource(android.webkit.WebView view, String url) {
        delegate.onLoadResource(webView, url);
    }

    @Override
    public final void doUpdateVisitedHistory(android.webkit.WebView view, String url, boolean isReload) {
        delegate.doUpdateVisitedHistory(webView, url, isReload);
    }

    @Override
    public final void onReceivedLoginRequest(android.webkit.WebView view, String realm, @Nullable String account, String args) {
        delegate.onReceivedLoginRequest(webView, realm, account, args);
    }

    /**
     * Returning true tells Android the app handled the lost renderer, so the app process is not
     * killed; every path here returns true.
     */
    @Override
    public final boolean onRenderProcessGone(android.webkit.WebView view, RenderProcessGoneDetail detail) {
        // Reads the URL from the platform view that crashed, not from the SDK wrapper.
        String url = view.getUrl();
        // An empty or null URL returns at once: no report, no reload, no delegate call, and the
        // crash state stays as it was.
        if (TextUtils.isEmpty(url)) {
            return true;
        }

        // With the switch off, only a log line is written and control goes straight to the
        // delegate, without reload or change to the crash state.
        if (!MobileConfigUtil.getBoolean("RenderAutoRecoverySwitch", true)) {
            XLog.d("SysWebViewClient", "RenderGone. Auto recovery is disabled!");
        } else {
            // 同一 URL 首次崩溃时上报并重新加载；连续崩溃只在第二次时上报，之后交给 delegate 处理
            if (TextUtils.isEmpty(lastRenderUrl) || !lastRenderUrl.equals(url) || ++renderCrashCount <= 1) {
                // The counter increments only when lastRenderUrl matches url, because of the
                // short-circuit OR. For URL A: first crash, lastRenderUrl empty, so report code 5,
                // store A, count 1, reload. Second crash on A: count becomes 2, fails <= 1, else
                // branch reports code 6 and calls the delegate. Third crash on A: count 3, no
                // report, delegate only. A crash on B at any point resets to 1 and reloads B.
                XLog.d("SysWebViewClient", "RenderGone. First crash for " + url);

                HashMap<String, String> map = new HashMap<>();
                map.put("function", "renderGoneError");
                map.put("exception", String.valueOf(5));
                map.put("url", url);
                WebReportManager.reportError(map);

                // The state is updated before the reload so that a crash during the reload is seen
                // as a repeat of this URL.
                lastRenderUrl = url;
                renderCrashCount = 1;
                // Reloads through the SDK wrapper and returns without calling the delegate.
                webView.reload();
                return true;
            } else {
                XLog.d("SysWebViewClient", "RenderGone. Continuous crashes for " + url);

                // Reports only when the count is exactly 2, so each URL yields at most one code 6
                // report however many more crashes follow.
                if (renderCrashCount == 2) {
                    // Builds this report map with AppContextProvider.createMap instead of new
                    // HashMap, then adds the same exception and url keys as the first branch.
                    HashMap<String, String> map = AppContextProvider.createMap("function", "renderGoneError");
                    map.put("exception", String.valueOf(6));
                    map.put("url", url);
                    WebReportManager.reportError(map);
                }
            }
        }

        // Reached when the switch is off or on a repeat crash; the delegate's boolean result is
        // discarded and true is returned regardless.
        delegate.onRenderProcessGone(webView, detail != null ? new RenderProcessGoneDetailAdapter(detail) : null);
        return true;
    }

}
