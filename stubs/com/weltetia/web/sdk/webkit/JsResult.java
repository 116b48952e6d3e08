package com.weltetia.web.sdk.webkit;

/**
 * Stand-in for the web kernel's JsResult: the answer to a JS dialog, as android.webkit.JsResult.
 */
public interface JsResult {
    void cancel();

    void confirm();
}
