/*
 * Stand-in for the crash report SDK's thread callback: the app runs the SDK's report tasks on a thread of its own.
 */
package com.weltetia.sdk.jdcrashreport.basic.callback;

import app.crash.CrashReporter;

public interface ISingleThreadCallBack {
    void post2(CrashReporter.ReportTask task, String reason);
}
