/*
 * Debug log that prefixes each tag with JDPerM- and writes only while Log.D is set.
 */
package logging;

import com.weltetia.corelib.utils.Log;

/**
 * The performance reporter's debug log.
 */
public final class PerfLogger {
    private PerfLogger() {
    }

    public static void log(String tag, String msg) {
        if (Log.D) {
            Log.d("JDPerM-" + tag, msg);
        }
    }
}
