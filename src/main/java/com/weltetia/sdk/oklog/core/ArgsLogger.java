package com.weltetia.sdk.oklog.core;

/**
 * A logger taking a tag and message parts: debug and error lines.
 */
public interface ArgsLogger {
    void d(String tag, Object... args);

    void e(String tag, Object... args);
}
