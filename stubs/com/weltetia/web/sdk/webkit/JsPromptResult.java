/*
 * Stand-in for the web kernel's JsPromptResult: the answer to a JS prompt, as android.webkit.JsPromptResult.
 */
package com.weltetia.web.sdk.webkit;

public interface JsPromptResult extends JsResult {
    void confirm(String result);
}
