package com.weltetia.jdma.storage;

import android.content.Context;

import app.util.NetworkUtils;

/** Network check of the analytics SDK: a request is only sent while the active network is connected. */
public final class NetworkUtil {
    private NetworkUtil() {
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }
}
