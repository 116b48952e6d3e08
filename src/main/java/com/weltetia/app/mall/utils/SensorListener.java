/*
 * Holds the shared state for customs reporting: a cached switch, the current session tag, a
 * registered flag and a shared CustomsMtaWatcher, which that watcher unregisters.
 * isCustomsMtaEnabled loads the switch from the JingdongUnion / CustomsMta / enable config with
 * "1" as the default and keeps it once it is non-empty.
 */
package com.weltetia.app.mall.utils;

import android.text.TextUtils;

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;

import java.util.concurrent.atomic.AtomicBoolean;

public final class SensorListener {
    public static String customsMtaSwitch = "";
    
    public static String currentSessionTag = "";
    
    public static final AtomicBoolean listenerRegistered = new AtomicBoolean(false);
    
    public static final CustomsMtaWatcher backForegroundListener = new CustomsMtaWatcher();

    public static boolean isCustomsMtaEnabled() {
        if (TextUtils.isEmpty(customsMtaSwitch)) {
            customsMtaSwitch = JDMobileConfig.getInstance().getConfig(
                    "JingdongUnion",
                    "CustomsMta",
                    "enable",
                    "1");
        }
        // Only the exact string "1" counts as enabled.
        return TextUtils.equals("1", customsMtaSwitch);
    }
}
