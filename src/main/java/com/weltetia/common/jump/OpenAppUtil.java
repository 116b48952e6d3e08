package com.weltetia.common.jump;

import android.util.Log;

import com.weltetia.jdsdk.JdSdk;
import com.weltetia.lib.lightlog.AbstractLogger;

/** Shared pieces of the open-app (deep link) handling. */
public final class OpenAppUtil {
    /** Log of the open-app handling; it writes to logcat in debug builds only. */
    public static final AbstractLogger LOGGER = new AbstractLogger() {
        @Override
        public boolean isEnableLog() {
            return JdSdk.getInstance().getBuildConfigDebug();
        }

        @Override
        public void println(int priority, String tag, String message) {
            if (isEnableLog()) {
                Log.println(priority, tag == null ? "OpenApp" : tag, String.valueOf(message));
            }
        }

        @Override
        public void println(int priority, String tag, String message, Throwable throwable) {
            if (isEnableLog()) {
                Log.println(priority, tag == null ? "OpenApp" : tag, message + "\n" + Log.getStackTraceString(throwable));
            }
        }
    };

    private OpenAppUtil() {
    }
}
