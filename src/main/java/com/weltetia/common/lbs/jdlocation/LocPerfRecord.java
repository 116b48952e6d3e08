package com.weltetia.common.lbs.jdlocation;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Timing points of the location requests (e.g. "loc_fir_start" with a time, "loc_fir_end" with a
 * duration), kept for the performance report.
 */
public final class LocPerfRecord {

    public static final ConcurrentHashMap<String, Long> records = new ConcurrentHashMap<>();

    public static void record(String key, long value) {
        if (key != null) {
            records.put(key, value);
        }
    }
}
