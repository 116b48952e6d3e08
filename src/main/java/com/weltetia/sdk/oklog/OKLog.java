package com.weltetia.sdk.oklog;

/**
 * Switchable logger over android.util.Log. Callers test the level flags ({@code if (OKLog.D) ...}) before
 * building a message; the calls themselves are also gated.
 */
public final class OKLog {
    public static final String TAG = "OKLog";

    /** Debug, info and error switches; debug and info are off in a release run. */
    public static boolean D = false;
    public static boolean I = false;
    public static boolean E = true;

    private OKLog() {
    }

    public static void d(String tag, String msg) {
        if (D) {
            android.util.Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (E) {
            android.util.Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, Throwable throwable) {
        if (E) {
            android.util.Log.e(tag, String.valueOf(throwable), throwable);
        }
    }
}
