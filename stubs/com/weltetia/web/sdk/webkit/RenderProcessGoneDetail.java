/*
 * Stand-in for the web kernel's RenderProcessGoneDetail: why a render process went, as android.webkit.RenderProcessGoneDetail.
 */
package com.weltetia.web.sdk.webkit;

public abstract class RenderProcessGoneDetail {
    public abstract boolean didCrash();

    public abstract int rendererPriorityAtExit();
}
