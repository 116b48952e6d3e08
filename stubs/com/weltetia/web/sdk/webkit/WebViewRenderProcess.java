/*
 * Stand-in for the web kernel's WebViewRenderProcess: a page's render process, as android.webkit.WebViewRenderProcess.
 */
package com.weltetia.web.sdk.webkit;

public abstract class WebViewRenderProcess {
    public abstract boolean terminate();
}
