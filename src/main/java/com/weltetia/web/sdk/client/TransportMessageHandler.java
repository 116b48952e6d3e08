package com.weltetia.web.sdk.client;

import android.os.Message;

import com.weltetia.web.sdk.webkit.WebView;

/**
 * Runs when the page's new-window message is sent: hands the system view of the WebView that the
 * app put in the SDK transport on to the system's transport, and sends the system message.
 */
public final class TransportMessageHandler implements Runnable {
    public final WebView.WebViewTransport transport;
    public final Message resultMsg;

    public TransportMessageHandler(WebView.WebViewTransport transport, Message resultMsg) {
        this.transport = transport;
        this.resultMsg = resultMsg;
    }

    @Override
    public void run() {
        WebView newWebView = transport.getWebView();
        if (newWebView != null && newWebView.systemWebView != null
                && resultMsg.obj instanceof android.webkit.WebView.WebViewTransport) {
            ((android.webkit.WebView.WebViewTransport) resultMsg.obj).setWebView(newWebView.systemWebView);
        }
        resultMsg.sendToTarget();
    }
}
