package com.weltetia.jdma.common.utils;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Logger of the analytics tools over android.util.Log. Debug output (isDebug) is on when the
 * "JDMA" tag is loggable at DEBUG level; warnings and errors are always written.
 */
public class LogUtil {
    private static final String TAG = "JDMA";

    public static boolean isDebug() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void d(String tag, String msg) {
        if (isDebug()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /** Debug line with JSON content (after any leading text) indented for reading; other text is written as is. */
    public static void json(String tag, String msg) {
        if (!isDebug() || msg == null) {
            return;
        }
        String text = msg;
        try {
            int start = msg.indexOf('{');
            if (msg.trim().startsWith("[")) {
                text = new JSONArray(msg.trim()).toString(2);
            } else if (start >= 0) {
                text = msg.substring(0, start) + new JSONObject(msg.substring(start)).toString(2);
            }
        } catch (Exception ignored) {
            // not JSON: keep the text
        }
        Log.d(tag, text);
    }
}
