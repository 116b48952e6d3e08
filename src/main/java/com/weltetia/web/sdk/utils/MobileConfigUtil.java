package com.weltetia.web.sdk.utils;

import android.text.TextUtils;

import com.weltetia.web.sdk.DongSdkManager;
import com.weltetia.web.sdk.adapter.DongMobileConfigAdapter;
import com.weltetia.web.sdk.adapter.IDongAdapter;

import org.json.JSONArray;

import java.util.Map;

/**
 * Switches of the Dong core, read through the app's config adapter
 * ("dong_mobile_config_adapter"). Single switches are keys of config {@value #GENERIC_SWITCH}
 * in space {@value #SPACE}; a switch that is absent or unreadable gives the caller's default.
 */
public final class MobileConfigUtil {

    public static final String SPACE = "DongKernel";
    public static final String GENERIC_SWITCH = "GenericSwitch";

    private MobileConfigUtil() {
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return parseBoolean(getValue(SPACE, GENERIC_SWITCH, key), defValue);
    }

    /**
     * "1" and "true" are on, "0" and "false" are off, anything else (or null) gives {@code defValue}.
     */
    public static boolean parseBoolean(String value, boolean defValue) {
        if (value == null) {
            return defValue;
        }
        value = value.trim();
        if ("1".equals(value) || "true".equalsIgnoreCase(value)) {
            return true;
        }
        if ("0".equals(value) || "false".equalsIgnoreCase(value)) {
            return false;
        }
        return defValue;
    }

    /**
     * @return the int of {@code key} in config {@code configName}
     */
    public static int getInt(String configName, String key, int defValue) {
        return parseInt(getValue(SPACE, configName, key), defValue);
    }

    /**
     * @return the int of switch {@code key} (an A/B test value)
     */
    public static int getIntAB(String key, int defValue) {
        return parseInt(getValue(SPACE, GENERIC_SWITCH, key), defValue);
    }

    /**
     * @return the JSON array that switch {@code key} holds
     */
    public static JSONArray getJsonArray(String key, JSONArray defValue) {
        return getJsonArray(SPACE, GENERIC_SWITCH, key, defValue);
    }

    /**
     * @return the JSON array that {@code key} of config {@code configName} holds
     */
    public static JSONArray getJsonArray(String configName, String key, JSONArray defValue) {
        return getJsonArray(SPACE, configName, key, defValue);
    }

    /**
     * @return the JSON array that {@code key} of config {@code configName} in {@code space} holds
     */
    public static JSONArray getJsonArray(String space, String configName, String key, JSONArray defValue) {
        String value = getValue(space, configName, key);
        if (TextUtils.isEmpty(value)) {
            return defValue;
        }
        try {
            return new JSONArray(value);
        } catch (Exception e) {
            return defValue;
        }
    }

    private static String getValue(String space, String configName, String key) {
        if (space == null || configName == null || TextUtils.isEmpty(key)) {
            return null;
        }
        IDongAdapter adapter = DongSdkManager.getAdapter("dong_mobile_config_adapter");
        if (!(adapter instanceof DongMobileConfigAdapter)) {
            return null;
        }
        try {
            Map<String, String> config = ((DongMobileConfigAdapter) adapter).getMobileConfig(space, configName);
            return config == null ? null : config.get(key);
        } catch (Throwable e) {
            return null;
        }
    }

    /** The int that value holds; null or a non-number gives {@code defValue}. */
    public static int parseInt(String value, int defValue) {
        if (value == null) {
            return defValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
