/*
 * Stand-in for the web kernel's extra view features, offered only by the kernel's own view:
 * native widgets embedded in pages, and the page's full performance timing.
 */
package com.weltetia.web.sdk.external.interfaces;

import com.weltetia.web.sdk.webkit.ValueCallback;

public interface IDongWebViewExtension {
    boolean registerEmbeddedWidget(String[] intents, IVelleVanCreator creator);

    void getFullPerformanceTimingStatistics(int type, ValueCallback<String> callback);
}
