/*
 * Turns Aura bundle events into reports through shared SDK reporters: monitor() flattens its
 * arguments into a string map and sends it with the application context, and uploadCrash() posts a
 * caught exception, building one from the message when none is given. Both are static and keep no
 * state.
 */
package com.weltetia.app.mall.aura;

import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.network.toolbox.ExceptionReporter;
import com.weltetia.sdk.jdcrashreport.JdCrashReport;

import java.util.HashMap;

/**
 * Reports what the Aura engine and its updates go through: monitor events go out as exception data
 * (function "auraMonitor"), failures as caught exceptions of the module "aura_" + the bundle.
 */
public final class AuraMonitorReporter {
    private AuraMonitorReporter() {
    }

    public static void monitor(String bundleName, int bundleVersion, String eventName, String flag, String info,
                               String from, Throwable throwable) {
        HashMap<String, String> data = new HashMap<>();
        data.put("function", "auraMonitor");
        // String.valueOf writes a null argument as "null", so each key always gets a value.
        data.put("bundleName", String.valueOf(bundleName));
        data.put("bundleVersion", String.valueOf(bundleVersion));
        data.put("eventName", String.valueOf(eventName));
        data.put("flag", String.valueOf(flag));
        data.put("info", String.valueOf(info));
        data.put("from", String.valueOf(from));
        if (throwable != null) {
            data.put("errMsg", ExceptionReporter.getStackStringFromException(throwable));
        }
        ExceptionReporter.sendExceptionData(JdSdk.getInstance().getApplicationContext(), data);
    }

    public static void uploadCrash(String bundleName, int bundleVersion, String message, String extra, Throwable throwable) {
        // With no throwable, ("x", 3, "load failed", "retry") gives a RuntimeException "load
        // failed (x 3, retry)".
        Throwable error = throwable != null ? throwable
                : new RuntimeException(message + " (" + bundleName + " " + bundleVersion + ", " + extra + ")");
        JdCrashReport.postCaughtException(error, "aura_" + bundleName);
    }
}
