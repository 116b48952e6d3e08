package com.weltetia.jdshare.sdk.utils;

import android.os.Looper;

/**
 * Thread checks of the share SDK.
 */
public final class ThreatUtils {

    private ThreatUtils() {
    }

    /** Whether the caller runs on the main (UI) thread. */
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
