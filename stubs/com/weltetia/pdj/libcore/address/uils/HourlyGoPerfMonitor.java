// Stand-in for the performance-monitor upload of the LBS address SDK (the monitoring server is
package com.weltetia.pdj.libcore.address.uils;

import com.weltetia.sdk.oklog.OKLog;

/**
 * Stand-in for the performance-monitor upload of the LBS address SDK (the monitoring server is
 * not rebuilt): the report is only logged in debug builds.
 */
public final class HourlyGoPerfMonitor {
    private HourlyGoPerfMonitor() {
    }

    public static void uploadLbsAddress(String code, String info, String source) {
        if (OKLog.D) {
            OKLog.d("HourlyGoPerfMonitor", code + " " + source + " " + info);
        }
    }
}
