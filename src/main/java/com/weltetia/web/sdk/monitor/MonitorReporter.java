/*
 * Turns a monitored error event into an error report tagged with function "monitor".
 */
package com.weltetia.web.sdk.monitor;

import java.util.HashMap;

import com.weltetia.web.sdk.report.DongCoreReportManager;

/** Reports monitored events through DongCoreReportManager.reportError. */
public final class MonitorReporter {

    public static final class Holder {
        public static final MonitorReporter INSTANCE = new MonitorReporter();
    }

    public void report(MonitorEvent event) {
        // Events without error details are dropped silently.
        if (event == null || event.errorInfo == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("function", "monitor");
        map.put("exception", event.errorInfo.type);
        map.put("errMsg", event.errorInfo.message);
        DongCoreReportManager.reportError(map);
    }
}
