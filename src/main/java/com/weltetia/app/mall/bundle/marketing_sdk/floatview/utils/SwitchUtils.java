/*
 * Static accessors for remote switches and one numeric setting of the task float view. The boolean
 * switches pass a config space, config name, key and string arguments to k. getExpiredTime reads a
 * string through JDMobileConfig and parses it, with a fixed default.
 */
package com.weltetia.app.mall.bundle.marketing_sdk.floatview.utils;

import android.text.TextUtils;

import androidx.core.graphics.k;

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;

public class SwitchUtils {
    private static final String MOBILE_MODULE_SPACE = "JDWegame";
    private static final String CONFIG_NAME_XBS = "xbs";
    private static final String KEY_ENABLE = "enable";
    private static final String KEY_EXPIRED_TIME = "expiredTime";
    private static final String CONFIG_NAME_SEEK_TREASURE = "seekTreasure";
    private static final String KEY_ALL_ENABLE = "allEnable";


    /**
     * @param switchName 开关名称（云端配置什么名称就填什么名称）
     * @return 命中返回true，未命中返回false
     */
    public static boolean isHitSwitch(String switchName) {
        boolean hitSwitch = k.d("JDPersonal", switchName, switchName, "1");
        return hitSwitch;
    }

    public static boolean seekTreasureSwitch() {
        // Same config name as showSeekTreasure but the enable key rather than allEnable, so the
        // two switches can differ.
        return k.e(MOBILE_MODULE_SPACE, CONFIG_NAME_SEEK_TREASURE, KEY_ENABLE, "1", "1");
    }

    /**
     * 是否展示百宝箱晒任务
     * @Return true 显示，false 不显示
     */
    public static boolean showBaskTask() {
        return k.e(MOBILE_MODULE_SPACE, CONFIG_NAME_XBS, KEY_ENABLE, "1", "1");
    }

    /**
     * 是否展示找宝开关
     * @Return true 显示，false 不显示
     */
    public static boolean showSeekTreasure() {
        return k.e(MOBILE_MODULE_SPACE, CONFIG_NAME_SEEK_TREASURE, KEY_ALL_ENABLE, "1", "1");
    }


    /**
     * 任务过期时间
     */
    public static long getExpiredTime() {
        // Returned unchanged when the config is empty, absent or not parseable.
        long expiredTime = 300000;
        try {
            String config = JDMobileConfig.getInstance()
                    .getConfig(MOBILE_MODULE_SPACE, CONFIG_NAME_XBS, KEY_EXPIRED_TIME, "");
            if (!TextUtils.isEmpty(config)) {
                // Long.parseLong throws on non-numeric or out-of-range text, and the catch below
                // keeps the default; zero or negative values pass through as given.
                expiredTime = Long.parseLong(config);
            }
        } catch (Exception e) {
        }
        return expiredTime;
    }

}
