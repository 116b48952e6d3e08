/*
 * Puts a BridgeWebViewClient in front of the Dong-kernel base client for URL overrides and for
 * page start and finish. URL overrides and page finish stop early: a true from the bridge returns
 * at once and the base client never runs. Page start does not stop early: the bridge is called,
 * then the base client always runs after it.
 */
package com.jd.libs.xwin.widget;

import android.graphics.Bitmap;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.jd.libs.xwin.interfaces.BridgeWebViewClient;
import com.jd.libs.xwin.interfaces.IWebViewDelegate;
import com.jd.libs.xwin.interfaces.impl.dong.DongBaseWebViewClient;
import com.weltetia.web.sdk.webkit.WebResourceRequest;
import com.weltetia.web.sdk.webkit.WebView;

public final class DongBridgeWebViewClient extends DongBaseWebViewClient {
    /**
     * Same ordering as the system variant for the Dong kernel. The bridge receives bridgeWebView and
     * can consume URLs or page-finish events first.
     */
    public final BridgeWebViewClient bridgeClient;
    public final XWebView bridgeWebView;

    /**
     * Every callback dereferences bridgeClient without a check, so it must be non-null; webView
     * and webViewDelegate only configure the base client.
     */
    public DongBridgeWebViewClient(XWebView webView, IWebViewDelegate webViewDelegate, BridgeWebViewClient bridgeClient, XWebView bridgeWebView) {
        super(webView, webViewDelegate);
        this.bridgeClient = bridgeClient;
        this.bridgeWebView = bridgeWebView;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The request overload reduces the request to its URL string, so the bridge gets the same
        // form of URL whichever overload the kernel calls.
        String url = request.getUrl().toString();
        if (bridgeClient.shouldOverrideUrlLoading(bridgeWebView, url)) {
            return true;
        }
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (bridgeClient.shouldOverrideUrlLoading(bridgeWebView, url)) {
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        if (bridgeClient.onPageFinished(bridgeWebView, url)) {
            return;
        }

        super.onPageFinished(webView, url);
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
        bridgeClient.onPageStarted(bridgeWebView, url, favicon);
        super.onPageStarted(webView, url, favicon);
    }

}
