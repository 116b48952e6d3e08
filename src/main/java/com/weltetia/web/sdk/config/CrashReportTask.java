/*
 * Wraps the report of the render process's crash files as a Runnable. Any Exception from the
 * report is caught and logged under the monitor's tag, so it does not reach the thread running the
 * task.
 */
package com.weltetia.web.sdk.config;

import com.weltetia.web.sdk.utils.XLog;

import java.io.File;

/** Reports the render process's crash files. */
public final class CrashReportTask implements Runnable {
    public final File crashFile;

    public CrashReportTask(File crashFile) {
        this.crashFile = crashFile;
    }

    @Override
    public void run() {
        try {
            DongChildProcessMonitor.reportCrashFiles(crashFile);
        } catch (Exception e) {
            XLog.e("DongChildProcessMonitor", "report crash files error: " + e);
        }
    }
}
