/*
 * Adapts platform render-process callbacks to the SDK's WebViewRenderProcessClient. Each callback
 * ignores the platform view argument and passes the SDK WebView given at construction instead, and
 * it wraps the platform renderer through wrap. The wrapper is cached in a single static slot, so
 * back-to-back callbacks about the same renderer hand the client the same object.
 */
package com.weltetia.web.sdk.client;

import android.os.Build;

import androidx.annotation.RequiresApi;

import com.weltetia.web.sdk.webkit.WebView;
import com.weltetia.web.sdk.webkit.WebViewRenderProcess;
import com.weltetia.web.sdk.webkit.WebViewRenderProcessClient;

/**
 * Hands the system view's render-process callbacks on to the SDK's client, with the container
 * WebView and the render process wrapped once.
 */
@RequiresApi(api = Build.VERSION_CODES.Q)
public final class WebViewRenderProcessClientAdapter extends android.webkit.WebViewRenderProcessClient {
    public final WebView webView;
    public final WebViewRenderProcessClient client;

    public WebViewRenderProcessClientAdapter(WebView webView, WebViewRenderProcessClient client) {
        this.webView = webView;
        this.client = client;
    }

    /** The SDK's render process over the system one; the last one made is kept in instance. */
    public static final class RenderProcessHolder extends WebViewRenderProcess {
        /**
         * Shared by every adapter in the process; it is volatile so that a wrapper stored on one
         * thread is seen by callbacks on another.
         */
        public static volatile RenderProcessHolder instance;
        public final android.webkit.WebViewRenderProcess renderProcess;

        public RenderProcessHolder(android.webkit.WebViewRenderProcess renderProcess) {
            this.renderProcess = renderProcess;
        }

        @Override
        public boolean terminate() {
            return renderProcess.terminate();
        }
    }

    private static WebViewRenderProcess wrap(android.webkit.WebViewRenderProcess renderer) {
        if (renderer == null) {
            // A null renderer is passed to the client as null and leaves the cache untouched.
            return null;
        }
        RenderProcessHolder cached = RenderProcessHolder.instance;
        // The comparison is by identity. For example, unresponsive then responsive for renderer A
        // reuse one wrapper, but a callback for B in between replaces the cache, so A's next
        // callback gets a fresh wrapper.
        if (cached == null || cached.renderProcess != renderer) {
            cached = new RenderProcessHolder(renderer);
            RenderProcessHolder.instance = cached;
        }
        return cached;
    }

    @Override
    public void onRenderProcessUnresponsive(android.webkit.WebView view, android.webkit.WebViewRenderProcess renderer) {
        client.onRenderProcessUnresponsive(webView, wrap(renderer));
    }

    @Override
    public void onRenderProcessResponsive(android.webkit.WebView view, android.webkit.WebViewRenderProcess renderer) {
        client.onRenderProcessResponsive(webView, wrap(renderer));
    }
}
