/*
 * Stand-in for the web kernel's bridge of its render-process callbacks to the app's WebViewRenderProcessClient: holds the
 * container WebView and the client for the kernel's view, which this build never has.
 */
package com.weltetia.web.sdk.client;

import com.weltetia.web.sdk.webkit.WebViewRenderProcessClient;
import com.weltetia.web.sdk.webkit.WebView;

public final class DongRenderProcessClientAdapter {
    public final WebView webView;
    public final WebViewRenderProcessClient client;

    public DongRenderProcessClientAdapter(WebView webView, WebViewRenderProcessClient client) {
        this.webView = webView;
        this.client = client;
    }
}
