// Stand-in for the security SDK's bot detector (its on-device sampling and upload are not rebuilt):
// it records the application context it is started with.
package com.jd.stat.bot;

import android.content.Context;

public final class BotDetector {
    private static volatile Context appContext;

    private BotDetector() {
    }

    /** A null context is refused. */
    public static void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static boolean isInited() {
        return appContext != null;
    }
}
