package app.log;

import android.util.Log;

/** Writes this package's diagnostics to the Android log. */
public final class LogUtil {
    private static final String TAG = "LogUtil";

    private LogUtil() {
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
