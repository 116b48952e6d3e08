/*
 * Stand-in for the web kernel's bridge of its browser-UI callbacks to the app's WebChromeClient: holds the
 * container WebView and the client for the kernel's view, which this build never has.
 */
package com.weltetia.web.sdk.client;

import com.weltetia.web.sdk.webkit.WebChromeClient;
import com.weltetia.web.sdk.webkit.WebView;

public final class DongWebChromeClientAdapter {
    public final WebView webView;
    public final WebChromeClient client;

    public DongWebChromeClientAdapter(WebView webView, WebChromeClient client) {
        this.webView = webView;
        this.client = client;
    }
}
