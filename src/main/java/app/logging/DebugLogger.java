package app.logging;

import com.weltetia.corelib.utils.Log;

/** Debug log of a named value: the message is the key followed by the value, under the tag. */
public final class DebugLogger {
    private DebugLogger() {
    }

    public static void log(String key, String value, String tag) {
        Log.d(tag, key + value);
    }
}
