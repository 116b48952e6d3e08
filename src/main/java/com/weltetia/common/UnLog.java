package com.weltetia.common;

import android.util.Log;

/**
 * Logger of the unified widgets over android.util.Log. D/E gate the calls as callers check
 * them before building messages; all follow the debug flag of the app.
 */
public class UnLog {
    public static boolean D = Log.isLoggable("UnLog", Log.DEBUG);
    public static boolean E = true;

    public static void d(String tag, String msg) {
        if (D) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (D) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (E) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (E) {
            Log.e(tag, String.valueOf(msg), tr);
        }
    }
}
