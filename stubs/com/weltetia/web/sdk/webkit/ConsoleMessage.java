/*
 * Stand-in for the web kernel's ConsoleMessage: a JS console message, as android.webkit.ConsoleMessage.
 */
package com.weltetia.web.sdk.webkit;

public interface ConsoleMessage {
    enum MessageLevel {
        TIP, LOG, WARNING, ERROR, DEBUG
    }

    int lineNumber();

    String message();

    MessageLevel messageLevel();

    String sourceId();
}
