package com.weltetia.common.recommend;

import android.text.TextUtils;

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;

/**
 * Feature switches of the recommend feed, read from remote config (space "JDRecommend",
 * config "features"): "1" is on, "0" is off, anything else means the default.
 */
public class RecommendTestFeatures {
    static final String SPACE = "JDRecommend";
    static final String CONFIG = "features";

    /** On only when the switch is "1". */
    public static boolean RecommendFeatureSwitchRead(String key) {
        return "1".equals(value(key));
    }

    public static boolean featureEnable(String key, boolean defaultValue) {
        String value = value(key);
        if ("1".equals(value)) {
            return true;
        }
        if ("0".equals(value)) {
            return false;
        }
        return defaultValue;
    }

    /** JSON of the template floor that renders the whole feed page, empty when none is set. */
    public static String getPageContainerTnInfo() {
        String value = value("pageContainerTnInfo");
        return value == null ? "" : value;
    }

    public static boolean isFlowMapEnable() {
        return featureEnable("flowMap", true);
    }

    public static boolean enableJDFeedTNC() {
        return featureEnable("jdFeedTnc", false);
    }

    /** Whether template cards play their own videos, for the page type (fromType) of the feed. */
    public static boolean isTncControlPlay(int fromType) {
        return featureEnable("tncControlPlay_" + fromType, false);
    }

    /** Delay (ms) before the pull-up guide shows. */
    public static long getPullGuideWaitingTime() {
        return number("pullGuideWaitingTime", 3000);
    }

    /** Duration (ms) of item add/remove animations, -1 for the default. */
    public static int getAnimatorTime() {
        return (int) number("animatorTime", -1);
    }

    public static boolean isUseNewHomeRefresh() {
        return featureEnable("newHomeRefresh", true);
    }

    public static boolean fixMessageRequest() {
        return featureEnable("fixMessageRequest", true);
    }

    public static boolean closeMyJdTabFeature() {
        return featureEnable("closeMyJdTab", false);
    }

    public static boolean isTJAppChangeFeature() {
        return featureEnable("tjAppChange", false);
    }

    private static String value(String key) {
        return JDMobileConfig.getInstance().getConfig(SPACE, CONFIG, key);
    }

    private static long number(String key, long defaultValue) {
        String value = value(key);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
