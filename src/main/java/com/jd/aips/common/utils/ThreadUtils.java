package com.jd.aips.common.utils;

import android.os.Looper;

/**
 * Thread checks of the verification pages.
 */
public final class ThreadUtils {
    private ThreadUtils() {
    }

    /** Whether the caller runs on the main (UI) thread, where views may be changed. */
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
