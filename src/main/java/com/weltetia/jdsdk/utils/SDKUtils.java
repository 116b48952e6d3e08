package com.weltetia.jdsdk.utils;

import android.os.Build;

/** The platform's API level, for version-gated settings. */
public final class SDKUtils {
    private SDKUtils() {
    }

    public static int getSDKVersion() {
        return Build.VERSION.SDK_INT;
    }
}
