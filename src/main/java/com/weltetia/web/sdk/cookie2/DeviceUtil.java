package com.weltetia.web.sdk.cookie2;

import android.content.Context;

import com.weltetia.web.sdk.DongSdkManager;

/**
 * Process and core checks of the web SDK's reports.
 */
public final class DeviceUtil {
    private DeviceUtil() {
    }

    /** Reports are made only while a downloaded core is loaded (version above 0). */
    public static boolean isCoreVersionSupported() {
        return DongSdkManager.getDongCoreVersion() > 0;
    }

    public static boolean isMainProcess(Context context) {
        return DeviceUtil2.isMainProcess(context);
    }

    public static String getCurrentProcessName() {
        return DeviceUtil2.getProcessName();
    }
}
