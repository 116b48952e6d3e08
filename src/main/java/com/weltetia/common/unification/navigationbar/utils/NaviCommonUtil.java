package com.weltetia.common.unification.navigationbar.utils;

import android.os.Handler;
import android.os.Looper;

public final class NaviCommonUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private NaviCommonUtil() {
    }

    /** Runs the task now when on the main thread, else posts it there. */
    public static void runOnUiThread(Runnable task) {
        if (task == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }
}
