/*
 * Stand-in for the JS worker's monitor upload: bridge call reports are not sent anywhere; each one is
 * built from its arguments into a line of the worker's log and counted by outcome.
 */
package com.weltetia.fendania.monitor;

import com.weltetia.fendania.utils.DWLog;

import java.util.concurrent.atomic.AtomicInteger;

public final class FendaNiaMonitor {

    public static final AtomicInteger executed = new AtomicInteger();
    public static final AtomicInteger failed = new AtomicInteger();

    private FendaNiaMonitor() {
    }

    /** A bridge call reached its plugin. */
    public static void reportBridgeExecute(String moduleId, String bizId, String plugin, String action) {
        executed.incrementAndGet();
        DWLog.d("FendaNiaMonitor", "execute " + moduleId + "/" + bizId + " " + plugin + ":" + action);
    }

    /** A bridge call ended (success false: with its error message and params). */
    public static void reportBridgeExecute(String moduleId, String bizId, String plugin, String action,
            boolean success, String msg, String params) {
        (success ? executed : failed).incrementAndGet();
        DWLog.d("FendaNiaMonitor", (success ? "ok " : "error ") + moduleId + "/" + bizId + " " + plugin + ":" + action
                + " " + msg + " " + params);
    }
}
