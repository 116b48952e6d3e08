package com.weltetia.lib.lightlog;

/** A sink that takes the throwable itself instead of a stack trace appended to the message. */
public interface IThrLog extends ILog {
    void println(int priority, String tag, String message, Throwable throwable);
}
