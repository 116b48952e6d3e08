package com.jd.libs.xwin.interfaces;

/**
 * A delegate or service that wants the page's console messages.
 */
public interface IConsoleMessage {

    /** @return true when the message was consumed and later listeners should not see it */
    boolean onConsoleMessage(ConsoleMessage consoleMessage);
}
