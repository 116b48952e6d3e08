package com.weltetia.common.corepage.core.log;

import android.util.Log;

import java.util.Map;

/** Writes the card container's log lines to the device log. Levels: 0 verbose, 1 debug, 2 info, 3 warn, 4 error. */
public final class JDCLogUtils {

    private JDCLogUtils() {
    }

    public static void log(int level, String tag, String content) {
        Log.println(priority(level), tag, String.valueOf(content));
    }

    /** The map's entries are written after the content. */
    public static void log(int level, String tag, Map<String, Object> map, String content) {
        log(level, tag, map == null || map.isEmpty() ? content : content + " " + map);
    }

    private static int priority(int level) {
        switch (level) {
            case 0:
                return Log.VERBOSE;
            case 1:
                return Log.DEBUG;
            case 2:
                return Log.INFO;
            case 3:
                return Log.WARN;
            default:
                return Log.ERROR;
        }
    }
}
