package com.weltetia.common.recommend.util;

import org.json.JSONObject;

/** Reads values of the recommend bridges' JSON parameters. */
public class RecomJsonUtil {
    /** The int under key (also from a numeric string); fallback when absent, null or not a number. */
    public static int getIntValue(JSONObject json, String key, int fallback) {
        if (json == null || key == null || !json.has(key) || json.isNull(key)) {
            return fallback;
        }
        Object value = json.opt(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
