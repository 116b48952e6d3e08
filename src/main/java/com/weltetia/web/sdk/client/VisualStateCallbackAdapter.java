package com.weltetia.web.sdk.client;

import com.weltetia.web.sdk.webkit.WebView;

/**
 * Hands the system view's visual-state callback on to the SDK's callback.
 */
public final class VisualStateCallbackAdapter extends android.webkit.WebView.VisualStateCallback {
    public final WebView.VisualStateCallback callback;

    public VisualStateCallbackAdapter(WebView.VisualStateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onComplete(long requestId) {
        callback.onComplete(requestId);
    }
}
