package com.weltetia.sdk.jdcrashreport;

import com.weltetia.jdsdk.JdSdk;

/** Whether verbose logs are written: only in a debug build. */
public final class LogSwitch {
    private LogSwitch() {
    }

    public static boolean isEnabled() {
        return JdSdk.getInstance().getBuildConfigDebug();
    }
}
