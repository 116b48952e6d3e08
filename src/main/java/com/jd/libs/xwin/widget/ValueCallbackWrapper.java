/*
 * Adapts a raw ValueCallback by casting each received value to String before forwarding it; a
 * non-String value throws ClassCastException.
 */
package com.jd.libs.xwin.widget;

import android.webkit.ValueCallback;

public final class ValueCallbackWrapper implements ValueCallback {
    public final ValueCallback callback;
    public ValueCallbackWrapper(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object value) {
        callback.onReceiveValue((String) value);
    }
}
