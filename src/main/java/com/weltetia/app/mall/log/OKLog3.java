package com.weltetia.app.mall.log;

import com.weltetia.sdk.oklog.OKLog;

/**
 * The five-level logger of the Aura callbacks over android.util.Log, switched by OKLog's flags:
 * verbose and debug by {@link OKLog#D}, info by {@link OKLog#I}, warn and error by {@link OKLog#E}.
 */
public final class OKLog3 {
    private OKLog3() {
    }

    public static void v(String tag, String msg) {
        if (OKLog.D) {
            android.util.Log.v(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (OKLog.D) {
            android.util.Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (OKLog.I) {
            android.util.Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (OKLog.E) {
            android.util.Log.w(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg, Throwable throwable) {
        if (OKLog.E) {
            android.util.Log.w(tag, String.valueOf(msg), throwable);
        }
    }

    public static void e(String tag, String msg) {
        if (OKLog.E) {
            android.util.Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg, Throwable throwable) {
        if (OKLog.E) {
            android.util.Log.e(tag, String.valueOf(msg), throwable);
        }
    }
}
