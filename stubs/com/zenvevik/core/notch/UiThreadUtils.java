// Stand-in for the Taro rendering engine's UI-thread helper (engine not rebuilt): the main looper's
// handler and thread checks.
package com.zenvevik.core.notch;

import android.os.Handler;
import android.os.Looper;

public final class UiThreadUtils {
    private static volatile Handler uiHandler;

    private UiThreadUtils() {
    }

    public static Handler getUiHandler() {
        if (uiHandler == null) {
            synchronized (UiThreadUtils.class) {
                if (uiHandler == null) {
                    uiHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return uiHandler;
    }

    public static boolean isOnUiThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /** Throws when called off the main thread. */
    public static void assertOnUiThread() {
        if (!isOnUiThread()) {
            throw new IllegalStateException("Expected to run on the UI thread");
        }
    }
}
