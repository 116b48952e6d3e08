// Stand-in for the renamed UI-thread helper of the Taro rendering engine (not rebuilt): runs work on
// the main looper.
package com.zenvevik.core.react.bridge;

import android.os.Handler;
import android.os.Looper;

public final class UiThreadUtil {
    private static volatile Handler mainHandler;

    private UiThreadUtil() {
    }

    public static boolean isOnUiThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public static void runOnUiThread(Runnable runnable) {
        runOnUiThread(runnable, 0);
    }

    /** Posts to the main looper, after delayMillis. */
    public static void runOnUiThread(Runnable runnable, long delayMillis) {
        if (mainHandler == null) {
            synchronized (UiThreadUtil.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        mainHandler.postDelayed(runnable, delayMillis);
    }
}
