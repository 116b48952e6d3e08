package com.weltetia.web.sdk.webkit;

/**
 * Stand-in for the web kernel's ConsoleMessage: a JS console message, as android.webkit.ConsoleMessage.
 */
public interface ConsoleMessage {
    enum MessageLevel {
        TIP, LOG, WARNING, ERROR, DEBUG
    }

    int lineNumber();

    String message();

    MessageLevel messageLevel();

    String sourceId();
}
