/*
 * Stand-in for the web core's embedded-widget API: what an embedded widget may ask of the page that hosts it.
 */
package com.weltetia.web.sdk.external.interfaces;

import android.webkit.ValueCallback;

public interface IVelleVanCaller {
    /** Runs the script in the hosting page and hands its result to the callback. */
    void evaluateJavascript(String script, ValueCallback<String> resultCallback);
}
