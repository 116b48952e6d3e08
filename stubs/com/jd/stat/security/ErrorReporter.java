// Stand-in for the security SDK's error reports to its server: there is no security server in this
// build, so each report is only written to the module's debug log.
package com.jd.stat.security;

import com.jd.stat.common.utils.Logger2;

public final class ErrorReporter {
    private static final String TAG = "JDMob.Security.Error";

    private ErrorReporter() {
    }

    public static void report(String name, String type, String functionId, String code, String message) {
        Logger2.debug(TAG, name + " " + type + " " + functionId + " " + code + " " + message);
    }

    public static void report(String name, String type, String message) {
        Logger2.debug(TAG, name + " " + type + " " + message);
    }
}
