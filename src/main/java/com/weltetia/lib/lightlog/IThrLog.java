package com.weltetia.lib.lightlog;

/** A sink that also takes the throwable itself, rather than its stack trace folded into the message. */
public interface IThrLog extends ILog {
    void println(int priority, String tag, String message, Throwable throwable);
}
