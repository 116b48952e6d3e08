/*
 * Stand-in for the web kernel's WebViewRenderProcessClient: told when a render process stops or resumes answering, as android.webkit.WebViewRenderProcessClient.
 */
package com.weltetia.web.sdk.webkit;

public abstract class WebViewRenderProcessClient {
    public abstract void onRenderProcessUnresponsive(WebView view, WebViewRenderProcess renderer);

    public abstract void onRenderProcessResponsive(WebView view, WebViewRenderProcess renderer);
}
