package com.weltetia.common.utils;

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;

/**
 * "X time": a configured window (remote config "XTime"/"config": enable, startTime, endTime in
 * epoch ms) during which non-essential reporting and work is held back. The answer is cached for
 * a minute; the cache is dropped when the app returns to the foreground.
 */
public class XTimeUtils {
    private static final long CACHE_MS = 60_000L;
    private static long lastUpdateTime;
    private static boolean cachedXTime;

    public static boolean isXTimeEnabled() {
        return "1".equals(JDMobileConfig.getInstance().getConfig("XTime", "config", "enable", "0"));
    }

    public static synchronized boolean isXTime() {
        long now = System.currentTimeMillis();
        if (lastUpdateTime == 0 || now - lastUpdateTime > CACHE_MS) {
            cachedXTime = isXTimeEnabled()
                    && now >= parse(JDMobileConfig.getInstance().getConfig("XTime", "config", "startTime", "0"))
                    && now < parse(JDMobileConfig.getInstance().getConfig("XTime", "config", "endTime", "0"));
            lastUpdateTime = now;
        }
        return cachedXTime;
    }

    public static synchronized void resetServerTimeLastUpdateTime() {
        lastUpdateTime = 0;
    }

    private static long parse(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return 0L;
        }
    }
}
