/*
 * TrackingLogger that the init task passes to TaroNative as the config's trackingLogger. The
 * priority-based log is dropped, while the two tracking variants forward to TrackingLogs with this
 * logger as the source. Three static helpers build log text.
 */
package ag;

import com.jd.taronative.api.interfaces.basics.TrackingLogger;
import com.weltetia.corelib.utils.Log;

import tracking.log.TrackingLogs;

public final class TaroNativeLogger implements TrackingLogger {

    /**
     * Discards every priority/tag message, including any throwable.
     */
    @Override
    public void log(int priority, String tag, String msg, Throwable throwable) {
        //do nothing
    }

    @Override
    public void log(String tainfo, String infoName) {
        TrackingLogs.log(this, tainfo, infoName);
    }

    @Override
    public void log(String tainfo, String infoName, Throwable throwable) {
        TrackingLogs.logError(this, tainfo, infoName, throwable);
    }

    /**
     * Appends in argument order, e.g. (3, "/", 5, " done") gives "3/5 done".
     */
    public static void append2StringBuilder(StringBuilder sb, int first, String in, int second, String plus) {
        sb.append(first);
        sb.append(in);
        sb.append(second);
        sb.append(plus);
    }

    public static void logInfo(String prefix, String message, String tag) {
        Log.d(tag, new StringBuilder(prefix).append(message).toString());
    }

    public static StringBuilder mkStringBuilder(long duration, String prefix, String suffix) {
        return new StringBuilder(prefix).append(duration).append(suffix);
    }

}
