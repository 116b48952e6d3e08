package com.weltetia.common.recommend.util;

import com.weltetia.sdk.oklog.OKLog;

/** The recommendation feed's log lines, written only in debug builds and tagged "recommend" plus the given tag. */
public final class RecommendMonitorLog {
    private static final String PREFIX = "recommend";

    private RecommendMonitorLog() {
    }

    public static void logI(String tag, String msg) {
        if (OKLog.D) {
            OKLog.d(PREFIX + tag, msg);
        }
    }

    public static void logE(String tag, String msg) {
        if (OKLog.E) {
            OKLog.e(PREFIX + tag, msg);
        }
    }
}
