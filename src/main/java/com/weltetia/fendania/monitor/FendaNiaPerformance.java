package com.weltetia.fendania.monitor;

import com.weltetia.fendania.FendaNiaSDK;

import java.util.HashMap;
import java.util.Map;

/**
 * Timing of one worker (by module): how long its init took, reported when the worker is destroyed.
 */
public final class FendaNiaPerformance {

    public final String moduleId;
    private long initTimeNanos = -1;

    public FendaNiaPerformance(String moduleId) {
        this.moduleId = moduleId;
    }

    public void setInitTime(long initTimeNanos) {
        this.initTimeNanos = initTimeNanos;
    }

    public long getInitTime() {
        return initTimeNanos;
    }

    /** Hands the timing to the SDK's reporter; nothing is reported before an init time was set. */
    public void report() {
        if (initTimeNanos < 0) {
            return;
        }
        Map<String, String> data = new HashMap<>();
        data.put("moduleId", moduleId);
        data.put("initTimeMs", String.valueOf(initTimeNanos / 1_000_000L));
        FendaNiaSDK.INSTANCE.reportPerformance(data);
    }
}
