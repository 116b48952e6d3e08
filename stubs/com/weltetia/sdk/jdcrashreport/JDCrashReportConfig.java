/*
 * Stand-in for the crash report SDK's configuration: the switches the app hands the SDK.
 */
package com.weltetia.sdk.jdcrashreport;

public final class JDCrashReportConfig {
    private JDCrashReportConfig() {
    }

    /** Whether a native crash report carries the stacks of all threads. */
    public interface ThreadStackReportConfig {
        boolean isAllThreadReport();
    }
}
