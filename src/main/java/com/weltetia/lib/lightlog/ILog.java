package com.weltetia.lib.lightlog;

/** Where a Logger's lines go: one line with its Android priority and the full tag. */
public interface ILog {
    void println(int priority, String tag, String message);
}
