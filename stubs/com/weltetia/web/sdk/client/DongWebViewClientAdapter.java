/*
 * Stand-in for the web kernel's bridge of its page callbacks to the app's WebViewClient: holds the
 * container WebView and the client for the kernel's view, which this build never has.
 */
package com.weltetia.web.sdk.client;

import com.weltetia.web.sdk.webkit.WebViewClient;
import com.weltetia.web.sdk.webkit.WebView;

public final class DongWebViewClientAdapter {
    public final WebView webView;
    public final WebViewClient client;

    public DongWebViewClientAdapter(WebView webView, WebViewClient client) {
        this.webView = webView;
        this.client = client;
    }
}
