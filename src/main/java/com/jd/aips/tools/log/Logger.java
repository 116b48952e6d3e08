package com.jd.aips.tools.log;

import android.util.Log;

/**
 * Logger of the verification SDK over android.util.Log. Messages are format strings
 * (String.format) when arguments are given. Debug and info lines are written only while
 * {@link #debug} is set; warnings and errors are always written.
 */
public final class Logger {

    private static final String TAG = "JDAips";

    public static boolean debug = false;

    private Logger() {
    }

    private static String format(String message, Object... args) {
        if (message == null) {
            return "";
        }
        if (args == null || args.length == 0) {
            return message;
        }
        try {
            return String.format(message, args);
        } catch (Exception e) {
            return message;
        }
    }

    public static void d(String message, Object... args) {
        if (debug) {
            Log.d(TAG, format(message, args));
        }
    }

    public static void i(String message, Object... args) {
        if (debug) {
            Log.i(TAG, format(message, args));
        }
    }

    public static void w(String message, Object... args) {
        Log.w(TAG, format(message, args));
    }

    public static void w(Throwable t, String message, Object... args) {
        Log.w(TAG, format(message, args), t);
    }

    public static void e(String message, Object... args) {
        Log.e(TAG, format(message, args));
    }

    public static void e(Throwable t, String message, Object... args) {
        Log.e(TAG, format(message, args), t);
    }
}
