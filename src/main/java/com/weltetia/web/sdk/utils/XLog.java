/*
 * Logging facade that sends each message to an optional DongCoreXLogAdapter under the
 * DongCoreXLog_ tag prefix and, when printLog is true, to Logcat under the DongCore_ prefix. Each
 * level has four overloads; the two without printLog pass true, so they always print. All of them
 * turn a null message into the text "null" first. The adapter is a shared static set through init,
 * and until it is set only Logcat receives messages.
 */
package com.weltetia.web.sdk.utils;

import android.util.Log;

import androidx.appcompat.view.menu.b_2;

import com.weltetia.web.sdk.adapter.DongCoreXLogAdapter;

import java.io.InputStream;

public class XLog {

    public static final String TAG_PREFIX = "DongCore_";
    public static final String TAG_PREFIX_XLOG = "DongCoreXLog_";

    /**
     * Public and static, so every caller shares it; null means output goes to Logcat only.
     */
    public static DongCoreXLogAdapter adapter;

    public static void d(String tag, String msg) {
        d(tag, msg, true);
    }

    public static void e(String tag, String msg){
        e(tag, msg, true);
    }

    public static void i(String tag, String msg) {
        i(tag, msg, true);
    }

    public static void v(String tag, String msg) {
        v(tag, msg, true);
    }

    public static void w(String tag, String msg) {
        w(tag, msg, true);
    }

    /**
     * The throwable overloads forward to the four-argument forms with printLog set to true.
     */
    public static void d(String tag, String msg, Throwable tr) {
        d(tag, msg, tr, true);
    }

    public static void e(String tag, String msg, Throwable tr) {
        e(tag, msg, tr, true);
    }

    public static void i(String tag, String msg, Throwable tr) {
        i(tag, msg, tr, true);
    }

    public static void v(String tag, String msg, Throwable tr) {
        v(tag, msg, tr, true);
    }

    public static void w(String tag, String msg, Throwable tr) {
        w(tag, msg, tr, true);
    }

    /**
     * The adapter gets the message and throwable separately, while Logcat gets one string: the
     * message, then ": ", then Log.getStackTraceString(tr). A null tr yields an empty trace, so
     * the line ends in ": ".
     */
    public static void d(String tag, String msg, Throwable tr, boolean printLog) {
        // Replacing null here means neither the adapter nor Logcat is handed a null message.
        if (msg == null) {
            msg = "null";
        }
        if (adapter != null) {
            adapter.d(TAG_PREFIX_XLOG + tag, msg, tr);
        }
        if (printLog) {
            Log.println(Log.DEBUG, TAG_PREFIX + tag, b_2.d(msg, ": ").append(Log.getStackTraceString(tr)).toString());
        }
    }

    public static void e(String tag, String msg, Throwable tr, boolean printLog) {
        if (msg == null) {
            msg = "null";
        }
        if (adapter != null) {
            adapter.e(TAG_PREFIX_XLOG + tag, msg, tr);
        }
        if (printLog) {
            Log.println(Log.ERROR, TAG_PREFIX + tag, b_2.d(msg, ": ").append(Log.getStackTraceString(tr)).toString());
        }
    }

    public static void i(String tag, String msg, Throwable tr, boolean printLog) {
        if (msg == null) {
            msg = "null";
        }
        if (adapter != null) {
            adapter.i(TAG_PREFIX_XLOG + tag, msg, tr);
        }
        if (printLog) {
            Log.println(Log.INFO, TAG_PREFIX + tag, b_2.d(msg, ": ").append(Log.getStackTraceString(tr)).toString());
        }
    }

    public static void v(String tag, String msg, Throwable tr, boolean printLog) {
        if (msg == null) {
            msg = "null";
        }
        if (adapter != null) {
            adapter.v(TAG_PREFIX_XLOG + tag, msg, tr);
        }
        if (printLog) {
            Log.println(Log.VERBOSE, TAG_PREFIX + tag, b_2.d(msg, ": ").append(Log.getStackTraceString(tr)).toString());
        }
    }

    public static void w(String tag, String msg, Throwable tr, boolean printLog) {
        if (msg == null) {
            msg = "null";
        }
        if (adapter != null) {
            adapter.w(TAG_PREFIX_XLOG + tag, msg, tr);
        }
        if (printLog) {
            Log.println(Log.WARN, TAG_PREFIX + tag, b_2.d(msg, ": ").append(Log.getStackTraceString(tr)).toString());
        }
    }

    /**
     * Works like the throwable forms but without the trace: Logcat receives the message text
     * alone.
     */
    public static void d(String tag, String msg, boolean printLog) {
        if (msg == null) {
            msg = "null";
        }
        if (adapter != null) {
            adapter.d(TAG_PREFIX_XLOG + tag, msg);
        }
        if (printLog) {
            Log.println(Log.DEBUG, TAG_PREFIX + tag, msg);
        }
    }

    public static void e(String tag, String msg, boolean printLog) {
        if (msg == null) {
            msg = "null";
        }
        if (adapter != null) {
            adapter.e(TAG_PREFIX_XLOG + tag, msg);
        }
        if (printLog) {
            Log.println(Log.ERROR, TAG_PREFIX + tag, msg);
        }
    }

    public static void i(String tag, String msg, boolean printLog) {
        if (msg == null) {
            msg = "null";
        }
        if (adapter != null) {
            adapter.i(TAG_PREFIX_XLOG + tag, msg);
        }
        if (printLog) {
            Log.println(Log.INFO, TAG_PREFIX + tag, msg);
        }
    }

    public static void v(String tag, String msg, boolean printLog) {
        if (msg == null) {
            msg = "null";
        }
        if (adapter != null) {
            adapter.v(TAG_PREFIX_XLOG + tag, msg);
        }
        if (printLog) {
            Log.println(Log.VERBOSE, TAG_PREFIX + tag, msg);
        }
    }

    public static void w(String tag, String msg, boolean printLog) {
        if (msg == null) {
            msg = "null";
        }
        if (adapter != null) {
            adapter.w(TAG_PREFIX_XLOG + tag, msg);
        }
        if (printLog) {
            Log.println(Log.WARN, TAG_PREFIX + tag, msg);
        }
    }

    public static void init(DongCoreXLogAdapter changeAdapter) {
        // Only the first non-null adapter is kept; later calls and null arguments leave it
        // unchanged.
        if (adapter == null && changeAdapter != null) {
            adapter = changeAdapter;
        }
    }

    public static String uploadLogManually(InputStream uploadFile) {
        // Returns the adapter's result, or an empty string when no adapter is set; the stream is
        // passed on without being closed here.
        return adapter != null ? adapter.uploadLogManually(uploadFile) : "";
    }
}
