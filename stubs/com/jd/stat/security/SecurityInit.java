// Stand-in for the JMA security SDK's entry point (device risk collection and its server upload are
// not rebuilt). It keeps what the app hands it: the application context of a child process, and in the
// main process the app id, the track data and the host's hooks.
package com.jd.stat.security;

import android.content.Context;

public final class SecurityInit {
    private static volatile Context childProcessContext;
    private static volatile Context mainProcessContext;
    private static volatile String appId;
    private static volatile TrackBaseData trackBaseData;
    private static volatile Object contextProvider;
    private static volatile Object mobileConfigImpl;
    private static volatile Object ccManager;

    private SecurityInit() {
    }

    /** Records the child process's application context; a null context is refused. */
    public static void initInChildProcess(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        childProcessContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void setMobileConfigImplementation(Object impl) {
        mobileConfigImpl = impl;
    }

    public static void setCcManager(Object manager) {
        ccManager = manager;
    }

    /** Records the main process's setup; a null context is refused. */
    public static void init(Context context, String id, TrackBaseData data, Object provider) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        mainProcessContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        appId = id;
        trackBaseData = data;
        contextProvider = provider;
    }
}
