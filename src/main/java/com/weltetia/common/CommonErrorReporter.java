package com.weltetia.common;

import com.weltetia.sdk.jdcrashreport.JdCrashReport;

/** Files a caught exception of a module and sub-module with the crash report. */
public final class CommonErrorReporter {
    private CommonErrorReporter() {
    }

    public static void report(String module, String subModule, Throwable throwable) {
        if (throwable == null) {
            return;
        }
        JdCrashReport.postCaughtException(throwable, module + "_" + subModule);
    }

    public static void reportException(String module, String subModule, Throwable throwable) {
        report(module, subModule, throwable);
    }
}
