/*
 * Presents the platform's render-process-gone detail as the SDK's type. Both queries read the
 * wrapped platform object on each call, so their results always match it.
 */
package com.weltetia.web.sdk.client;

import com.weltetia.web.sdk.webkit.RenderProcessGoneDetail;

/** The system render-process-gone detail as the SDK's. */
public final class RenderProcessGoneDetailAdapter extends RenderProcessGoneDetail {
    public final android.webkit.RenderProcessGoneDetail detail;

    public RenderProcessGoneDetailAdapter(android.webkit.RenderProcessGoneDetail detail) {
        this.detail = detail;
    }

    @Override
    public boolean didCrash() {
        return detail.didCrash();
    }

    @Override
    public int rendererPriorityAtExit() {
        return detail.rendererPriorityAtExit();
    }
}
