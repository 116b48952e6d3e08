// Stand-in for the JMA security SDK's entry point (device risk collection and its server upload are
// not rebuilt). It keeps what the app hands it: the application context of a child process.
package com.jd.stat.security;

import android.content.Context;

public final class SecurityInit {
    private static volatile Context childProcessContext;

    private SecurityInit() {
    }

    /** Records the child process's application context; a null context is refused. */
    public static void initInChildProcess(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        childProcessContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
