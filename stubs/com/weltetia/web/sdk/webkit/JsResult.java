/*
 * Stand-in for the web kernel's JsResult: the answer to a JS dialog, as android.webkit.JsResult.
 */
package com.weltetia.web.sdk.webkit;

public interface JsResult {
    void cancel();

    void confirm();
}
