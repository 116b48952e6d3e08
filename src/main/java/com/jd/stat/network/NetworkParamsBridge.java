package com.jd.stat.network;

import android.content.Context;

/** Holds the application context for the security module's network layer. */
public final class NetworkParamsBridge {
    public static Context context;

    private NetworkParamsBridge() {
    }
}
