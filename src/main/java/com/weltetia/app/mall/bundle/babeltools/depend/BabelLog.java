package com.weltetia.app.mall.bundle.babeltools.depend;

import android.util.Log;

/**
 * Logger of the babel pages over android.util.Log; debug and verbose lines are written only when
 * their level is loggable for the tag.
 */
public class BabelLog {
    private static final String PREFIX = "Babel-";

    public static void v(String tag, String msg) {
        if (Log.isLoggable(PREFIX + tag, Log.VERBOSE)) {
            Log.v(PREFIX + tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (Log.isLoggable(PREFIX + tag, Log.DEBUG)) {
            Log.d(PREFIX + tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }
}
