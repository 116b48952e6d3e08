package com.weltetia.common.utils;

/**
 * The user's video settings, kept in the app's preferences (see CommonBase).
 */
public class JDSettingUtils {

    /** Videos start by themselves on Wi-Fi; on unless the user turned it off. */
    public static boolean isWifiVideoAutoPlay() {
        return CommonBase.getBooleanFromPreference("wifiVideoAutoPlay", true);
    }

    /** Videos start by themselves on mobile data; off unless the user turned it on. */
    public static boolean isMobileVideoAutoPlay() {
        return CommonBase.getBooleanFromPreference("mobileVideoAutoPlay", false);
    }
}
