package com.jd.android.sdk.coreinfo.util;

/**
 * The core info library's log switch.
 */
public final class Logger {
    public static volatile boolean enabled;

    public static void enableLogger(boolean enable) {
        enabled = enable;
    }
}
