package com.weltetia.dongbase.utils;

import android.content.Context;

import com.weltetia.jdsdk.JdSdk;

/**
 * The application context and debug flag that the classes native code calls back into read. A context given through
 * initApplicationContext wins; otherwise the one JdSdk was started with is used.
 */
public final class ContextUtils {
    private static volatile Context applicationContext;

    private ContextUtils() {
    }

    public static void initApplicationContext(Context context) {
        applicationContext = context == null ? null : context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        Context context = applicationContext;
        return context != null ? context : JdSdk.getInstance().getApplicationContext();
    }

    public static boolean isInitialized() {
        return getApplicationContext() != null;
    }

    public static boolean isDebug() {
        return JdSdk.getInstance().getBuildConfigDebug();
    }
}
