// Stand-in for the crash-report SDK's runtime state: the context it was started with (from the
// config given to JdCrashReport.init) and its count of internal exceptions, which this stand-in
// does not keep.
package com.weltetia.sdk.jdcrashreport;

import android.content.Context;

public final class CrashReportRuntime {
    private CrashReportRuntime() {
    }

    /** The context handed to JdCrashReport.init, or null before init. */
    public static Context getContext() {
        JDCrashReportConfig config = JdCrashReport.getConfig();
        return config == null ? null : config.context;
    }

    /** Notes an exception the SDK caught internally; nothing is kept here. */
    public static void onException() {
    }
}
