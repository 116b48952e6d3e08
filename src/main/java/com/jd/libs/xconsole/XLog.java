/*
 * Static log facade in which every overload ends in print with an android.util.Log level. The
 * four-argument forms first build their message with format, putting module and subTag in front of
 * it. print reads the external logger once: if one is set, it routes the line by level to that
 * logger, otherwise it writes to logcat through Log.println.
 */
package com.jd.libs.xconsole;

import com.jd.libs.xwin.Log;

/**
 * Console log of the web container. Lines go to the external logger when one is set
 * (see {@link Log#setLogger}), otherwise to android.util.Log.
 */
public class XLog {

    public static final String DEFAULT_TAG = "XLog";

    /**
     * Volatile, so a logger set on one thread is seen by threads that log; null means lines go to
     * logcat.
     */
    private static volatile Log.Logger externalLogger;

    public static void setExternalLogger(Log.Logger logger) {
        externalLogger = logger;
    }

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        print(android.util.Log.DEBUG, tag, msg);
    }

    public static void e(String tag, String msg) {
        print(android.util.Log.ERROR, tag, msg);
    }

    public static void i(String tag, String msg) {
        print(android.util.Log.INFO, tag, msg);
    }

    public static void d(String tag, String subTag, Object msg, String module) {
        print(android.util.Log.DEBUG, tag, format(subTag, msg, module));
    }

    public static void i(String tag, String subTag, Object msg, String module) {
        print(android.util.Log.INFO, tag, format(subTag, msg, module));
    }

    public static void w(String tag, String subTag, Object msg, String module) {
        print(android.util.Log.WARN, tag, format(subTag, msg, module));
    }

    public static void e(String tag, String subTag, Object msg, String module) {
        print(android.util.Log.ERROR, tag, format(subTag, msg, module));
    }

    public static void v(String tag, String subTag, Object msg, String module) {
        print(android.util.Log.VERBOSE, tag, format(subTag, msg, module));
    }

    /**
     * Example: subTag "net", msg 42 and module "web" give "[web] [net] 42". Null or empty parts
     * are left out, and a null msg is appended as "null".
     */
    static String format(String subTag, Object msg, String module) {
        StringBuilder sb = new StringBuilder();
        if (module != null && !module.isEmpty()) {
            sb.append('[').append(module).append("] ");
        }
        if (subTag != null && !subTag.isEmpty()) {
            sb.append('[').append(subTag).append("] ");
        }
        return sb.append(msg).toString();
    }

    private static void print(int level, String tag, String msg) {
        // A null tag or message is replaced, so neither logcat nor the external logger ever
        // receives null.
        if (tag == null) {
            tag = DEFAULT_TAG;
        }
        if (msg == null) {
            msg = "null";
        }
        // Copied to a local so that a concurrent setExternalLogger cannot change it between the
        // null check and the call.
        Log.Logger logger = externalLogger;
        if (logger != null) {
            switch (level) {
                case android.util.Log.ERROR: logger.e(tag, msg); break;
                case android.util.Log.WARN: logger.w(tag, msg); break;
                case android.util.Log.INFO: logger.i(tag, msg); break;
                case android.util.Log.VERBOSE: logger.v(tag, msg); break;
                // DEBUG and any level not matched above go to d.
                default: logger.d(tag, msg); break;
            }
            return;
        }
        android.util.Log.println(level, tag, msg);
    }
}
