/*
 * Copies two remote-config booleans into the WebLog flags, once when initHybrid runs and again
 * each time the mobile config listener reports an update.
 */
package com.weltetia.common.web;

import android.os.SystemClock;

import androidx.annotation.Keep;

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.app.mall.bundle.mobileConfig.JDMoblieConfigListener;
import com.weltetia.common.web.util.ConfigUtil;

import webview.WebLog;

@Keep
public class WebHybridUtils {

    public static boolean hybridEnable = false;

    private static void changeByMPassConfig() {
        // Each key falls back to its default when absent: debug logging defaults off, and the
        // enabled flag defaults on.
        WebLog.debugEnabled = ConfigUtil.getBoolean("hybridLogEnable", false);
        WebLog.enabled = ConfigUtil.getBoolean("InterceptBack", true);
    }

    public static void initHybrid(){
        JDHybridRegister.register();
        JDMobileConfig.getInstance().registerListener(new JDMoblieConfigListener() {
            @Override
            public void onConfigUpdate() {
                refreshConfig();
            }
        });
        // Reads once immediately, so the flags hold config values even before any update arrives.
        changeByMPassConfig();
    }

    public static void refreshConfig() {
        changeByMPassConfig();
    }

    /**
     * Captured once, when the class is initialised, from time since boot.
     */
    public static final String HDB_SESSION = String.valueOf(SystemClock.elapsedRealtime());
}
