package com.weltetia.sdk.jdcrashreport;

import android.content.Context;

import com.weltetia.jdsdk.JdSdk;
import com.weltetia.sdk.jdcrashreport.basicinfo.protocol.IBasicInfoProvider;

/** The crash report's view of the app: its application context. */
public final class CrashReportContext {
    private CrashReportContext() {
    }

    public static Context getContext() {
        return JdSdk.getInstance().getApplicationContext();
    }

    /** The device details the crash report was configured with; null before JdCrashReport.init. */
    public static IBasicInfoProvider getBatteryInfo() {
        JDCrashReportConfig config = JdCrashReport.getConfig();
        return config == null ? null : config.basicInfoProvider;
    }
}
