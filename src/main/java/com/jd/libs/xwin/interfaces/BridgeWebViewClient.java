package com.jd.libs.xwin.interfaces;

import android.graphics.Bitmap;

/**
 * The container's own page hooks, run before the core's client: each answers whether it consumed
 * the event.
 */
public interface BridgeWebViewClient {
    boolean shouldOverrideUrlLoading(IWebView webView, String url);

    boolean onPageFinished(IWebView webView, String url);

    boolean onPageStarted(IWebView webView, String url, Bitmap favicon);
}
