/*
 * Short-circuits platform-kernel callbacks through a BridgeWebViewClient: for URL overrides and
 * page finish, a true from the bridge returns at once; otherwise SysBaseWebViewClient's handling
 * runs. For page start the bridge is called and then the base client always runs, so the bridge
 * cannot hold it back.
 */
package com.jd.libs.xwin.widget;

import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

import com.jd.libs.xwin.interfaces.BridgeWebViewClient;
import com.jd.libs.xwin.interfaces.IWebViewDelegate;
import com.jd.libs.xwin.interfaces.impl.system.SysBaseWebViewClient;

/**
 * Sys内核桥上报事件监听
 */
public final class SystemBridgeWebViewClient extends SysBaseWebViewClient {

    /**
     * The bridge is consulted before the base client. It receives bridgeWebView, not the platform view
     * passed to each callback.
     */
    public final BridgeWebViewClient bridgeClient;
    public final XWebView bridgeWebView;

    /**
     * Every callback dereferences bridgeClient without a check, so it must be non-null; webView
     * and webViewDelegate only configure the base client.
     */
    public SystemBridgeWebViewClient(XWebView webView, IWebViewDelegate webViewDelegate, BridgeWebViewClient bridgeClient, XWebView bridgeWebView) {
        super(webView, webViewDelegate);
        this.bridgeClient = bridgeClient;
        this.bridgeWebView = bridgeWebView;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Only the URL string reaches the bridge, so both overloads share one check and the
        // request's headers and method are never passed to it.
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
