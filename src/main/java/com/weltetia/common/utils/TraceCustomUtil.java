package com.weltetia.common.utils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Extra key/value information attached to the app's performance traces.
 */
public final class TraceCustomUtil {

    public static final ConcurrentHashMap<String, String> extraInfo = new ConcurrentHashMap<>();

    public static void addExtraInfo(String key, String value) {
        if (key != null && value != null) {
            extraInfo.put(key, value);
        }
    }
}
