package com.jd.lib.productdetail.core.engine;

import com.weltetia.web.sdk.client.WebChromeClientAdapter;
import com.weltetia.web.sdk.webkit.WebChromeClient;

/**
 * The system's full-screen (custom view) callback held in target, as the web SDK's.
 */
public final class CustomViewCallbackWrapper implements WebChromeClient.CustomViewCallback {
    public final Object target;

    public CustomViewCallbackWrapper(Object target) {
        this.target = target;
    }

    @Override
    public void onCustomViewHidden() {
        WebChromeClientAdapter.notifyCustomViewHidden((android.webkit.WebChromeClient.CustomViewCallback) target);
    }
}
