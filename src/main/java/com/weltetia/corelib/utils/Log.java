package com.weltetia.corelib.utils;

/**
 * App logger over android.util.Log with level switches that callers test before logging.
 */
public final class Log {
    public static boolean D = false;
    public static boolean I = false;
    public static boolean E = true;

    private Log() {
    }

    /** Takes the switches configured for {@link com.weltetia.sdk.oklog.OKLog}. */
    public static void init() {
        D = com.weltetia.sdk.oklog.OKLog.D;
        I = com.weltetia.sdk.oklog.OKLog.I;
        E = com.weltetia.sdk.oklog.OKLog.E;
    }

    public static void d(String tag, String msg) {
        if (D) {
            android.util.Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (I) {
            android.util.Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (E) {
            android.util.Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (E) {
            android.util.Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg, Throwable throwable) {
        if (E) {
            android.util.Log.e(tag, String.valueOf(msg), throwable);
        }
    }

    /** Debug-level message that may carry an exception. */
    public static void s(String tag, String msg) {
        s(tag, msg, null);
    }

    public static void s(String tag, String msg, Exception exception) {
        if (D) {
            android.util.Log.d(tag, String.valueOf(msg), exception);
        }
    }
}
