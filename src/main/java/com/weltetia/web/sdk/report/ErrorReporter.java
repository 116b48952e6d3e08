package com.weltetia.web.sdk.report;

import java.util.HashMap;

/**
 * Reports errors of the web SDK through DongCoreReportManager.reportError.
 */
public final class ErrorReporter {
    /** How long the cookie migration took (ms), carried by later reports once set. */
    public volatile long cookieMigrateTime;

    public static final class InstanceHolder {
        public static final ErrorReporter instance = new ErrorReporter();
    }

    public void report(String function, String url, String exception, String errMsg, String reserved1) {
        HashMap<String, String> map = new HashMap<>();
        map.put("function", function);
        map.put("url", url);
        map.put("exception", exception);
        map.put("errMsg", errMsg);
        map.put("reserved1", reserved1);
        if (cookieMigrateTime > 0) {
            map.put("cookieMigrateTime", String.valueOf(cookieMigrateTime));
        }
        DongCoreReportManager.reportError(map);
    }
}
