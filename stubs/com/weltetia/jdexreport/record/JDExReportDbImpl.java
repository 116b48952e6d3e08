/*
 * Stand-in for the exception-report SDK's record store: like JDExReportInterface it keeps nothing
 * and uploads nothing, each record is written to the log.
 */
package com.weltetia.jdexreport.record;

import android.util.Log;

import java.util.HashMap;

public final class JDExReportDbImpl {
    /** Logs one report record (its key-value pairs). */
    public void reqRecord(HashMap record) {
        Log.d("JDExReport", "record " + record);
    }
}
