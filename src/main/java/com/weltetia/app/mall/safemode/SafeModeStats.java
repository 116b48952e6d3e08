/*
 * Maps the app type to a report name, and posts safe-mode reports on a light thread pool with a
 * callback that may delete a cleanup file afterwards.
 */
package com.weltetia.app.mall.safemode;

import com.weltetia.sdk.baseinfo.BaseInfo;
import com.weltetia.sdk.threadpool.ThreadManager;

import java.util.concurrent.Executors;

public final class SafeModeStats {
    public static String getAppTypeName() {
        if (2 == BaseInfo.getAppType()) {
            return "wmapp";
        }
        if (4 == BaseInfo.getAppType()) {
            return "joyaiapp";
        }
        if (8 == BaseInfo.getAppType()) {
            return "liteapp";
        }
        // Any app type other than 2, 4 or 8 falls back to "jdapp".
        return "jdapp";
    }

    public static void reportEvent(String mode, String message, SafeModeManager.Cleanup cleanup) {
        ThreadManager.light().post(Executors.callable(new SafeModeCrashReporter(mode, message)), "sm_report", new SafeModeCleanupCallback(cleanup));
    }

}
