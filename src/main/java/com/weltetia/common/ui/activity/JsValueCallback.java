/*
 * Adapts the web view's string result callback to a JsCallback. It logs the result in debug builds
 * and passes it on when a callback was given; with a null callback the result is dropped.
 */
package com.weltetia.common.ui.activity;

import android.webkit.ValueCallback;

import com.weltetia.common.UnLog;

public final class JsValueCallback implements ValueCallback<String> {
    public final JDWebAddressActivity.JsCallback callback;

    public JsValueCallback(JDWebAddressActivity.JsCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(String object) {
        if (UnLog.D) UnLog.i("JDWebAddressActivity", "evaluateJavascript result " + object);
        if (callback != null) {
            callback.onReceive(object);
        }
    }
}
