package com.weltetia.common.web.managers;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One web performance record: its data fields and its extra fields, from a start time.
 */
public class WebPerformance {
    public final long startTime;
    public final Map<String, String> data = new LinkedHashMap<>();
    public final Map<String, String> extra = new LinkedHashMap<>();

    public WebPerformance(long startTime) {
        this.startTime = startTime;
    }

    public void appendData(String key, String value) {
        data.put(key, value);
    }

    public void appendExtra(String key, String value) {
        extra.put(key, value);
    }
}
