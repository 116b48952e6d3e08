package com.jd.stat.common.utils;

import android.util.Log;

/**
 * Logger of the security module over android.util.Log. Debug and info lines are written only while
 * {@link #isDebug} is set; errors are always written.
 */
public final class Logger2 {

    private static final String DEFAULT_TAG = "JDMob.Security";

    public static boolean isDebug = false;

    private Logger2() {
    }

    private static String tag(String tag) {
        return tag == null || tag.isEmpty() ? DEFAULT_TAG : tag;
    }

    public static void debug(String message) {
        debug(DEFAULT_TAG, message);
    }

    public static void debug(String tag, String message) {
        if (isDebug) {
            Log.d(tag(tag), String.valueOf(message));
        }
    }

    public static void debug(String tag, Object value) {
        debug(tag, String.valueOf(value));
    }

    public static void debug(String tag, Throwable t) {
        if (isDebug) {
            Log.d(tag(tag), "", t);
        }
    }

    public static void debug(String tag, String message, String detail) {
        debug(tag, message + detail);
    }

    public static void debug(String tag, String message, Throwable t) {
        if (isDebug) {
            Log.d(tag(tag), String.valueOf(message), t);
        }
    }

    public static void info(String tag, String message) {
        if (isDebug) {
            Log.i(tag(tag), String.valueOf(message));
        }
    }

    public static void log(String tag, String message) {
        debug(tag, message);
    }

    public static void log(String tag, Object value) {
        debug(tag, value);
    }

    public static void log(String tag, Throwable t) {
        debug(tag, t);
    }

    public static void log(String tag, String message, Throwable t) {
        debug(tag, message, t);
    }

    public static void error(String message) {
        error(DEFAULT_TAG, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag(tag), String.valueOf(message));
    }

    public static void error(String tag, Throwable t) {
        Log.e(tag(tag), "", t);
    }

    /** Error while running one rule; the rule is written with its string form. */
    public static void error(String tag, String message, Object rule, Throwable t) {
        Log.e(tag(tag), message + rule, t);
    }

    public static void logError(String tag, String message) {
        error(tag, message);
    }

    public static void logError(String tag, Throwable t) {
        error(tag, t);
    }

    public static void logThrowable(String tag, Throwable t) {
        error(tag, t);
    }

    public static void debug(Throwable t) {
        debug(DEFAULT_TAG, t);
    }
}
