package com.weltetia.sdk.jdcrashreport;

import android.content.Context;

import com.weltetia.jdsdk.JdSdk;

/** The crash report's view of the app: its application context. */
public final class CrashReportContext {
    private CrashReportContext() {
    }

    public static Context getContext() {
        return JdSdk.getInstance().getApplicationContext();
    }
}
