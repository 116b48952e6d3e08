package com.weltetia.lib.lightlog;

/** Where a Logger's lines go: one call per line, with Android's priority, the built tag and the text. */
public interface ILog {
    void println(int priority, String tag, String message);
}
