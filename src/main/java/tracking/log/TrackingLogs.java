/*
 * Static helpers that pass a name and message, or an error message, name and throwable at level 4,
 * to a TrackingLogger.
 */
package tracking.log;

import com.jd.taronative.api.interfaces.basics.TrackingLogger;

public final class TrackingLogs {

    public static void log(TrackingLogger logger, String name, String msg) {
        logger.log(name, msg, null);
    }

    public static void logError(TrackingLogger logger, String msg, String name, Throwable throwable) {
        logger.log(4, msg, name, throwable);
    }
}
