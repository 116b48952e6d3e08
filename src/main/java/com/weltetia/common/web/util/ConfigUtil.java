package com.weltetia.common.web.util;

import android.text.TextUtils;

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.web.sdk.utils.MobileConfigUtil;

import org.json.JSONObject;

/**
 * Switches of the web container, read from the remote config (space {@value #SPACE}, config
 * {@value #CONFIG}, one key per switch). A switch that is absent or unreadable gives the
 * caller's default.
 */
public final class ConfigUtil {

    public static final String SPACE = "JDHybrid";
    public static final String CONFIG = "config";

    private ConfigUtil() {
    }

    public static String getString(String key, String defValue) {
        return getSpaceConfig(SPACE, CONFIG, key, defValue);
    }

    /**
     * "1" and "true" are on, "0" and "false" are off, anything else gives {@code defValue}.
     */
    public static boolean getBoolean(String key, boolean defValue) {
        return MobileConfigUtil.parseBoolean(getString(key, null), defValue);
    }

    public static int getInt(String key, int defValue) {
        return MobileConfigUtil.parseInt(getString(key, null), defValue);
    }

    /**
     * @return the field {@code jsonKey} of the JSON object that switch {@code key} holds
     */
    public static String getJsonValue(String key, String jsonKey, String defValue) {
        String value = getString(key, null);
        if (TextUtils.isEmpty(value) || jsonKey == null) {
            return defValue;
        }
        try {
            JSONObject json = new JSONObject(value);
            return json.has(jsonKey) && !json.isNull(jsonKey) ? json.optString(jsonKey, defValue) : defValue;
        } catch (Exception e) {
            return defValue;
        }
    }

    /**
     * @return the value of {@code key} in config {@code config} of another space
     */
    public static String getSpaceConfig(String space, String config, String key, String defValue) {
        if (TextUtils.isEmpty(space) || TextUtils.isEmpty(config) || TextUtils.isEmpty(key)) {
            return defValue;
        }
        try {
            String value = JDMobileConfig.getInstance().getConfig(space, config, key, defValue);
            return value != null ? value : defValue;
        } catch (Throwable e) {
            return defValue;
        }
    }
}
