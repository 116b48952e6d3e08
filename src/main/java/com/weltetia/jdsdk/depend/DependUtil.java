package com.weltetia.jdsdk.depend;

import com.weltetia.sdk.platform.lib.openapi.utils.IDeviceInfo;

import app.aura.config.AuraSecurityConfig;

/** What the SDK layer asks the app for: the app's device-info answers (its UUID). */
public final class DependUtil {
    private static final DependUtil INSTANCE = new DependUtil();

    private DependUtil() {
    }

    public static DependUtil getInstance() {
        return INSTANCE;
    }

    /** The app's device-info provider. */
    public IDeviceInfo getDepend() {
        return AuraSecurityConfig.getInstance();
    }
}
