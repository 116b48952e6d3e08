package androidx.collection;

import com.weltetia.corelib.utils.Log;

/**
 * The app's outlined exception log (R8 put it under this package; it is not androidx).
 */
public final class ExceptionLog {
    /**
     * Logs message followed by the throwable's message under tag.
     */
    public static void log(Throwable e, StringBuilder message, String tag) {
        message.append(e.getMessage());
        Log.e(tag, message.toString());
    }
}
