package com.weltetia.web.sdk.webkit;

/**
 * Stand-in for the web kernel's ValueCallback: a value handed back later, as android.webkit.ValueCallback.
 */
public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
