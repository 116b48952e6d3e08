/*
 * Parses a JSON string into a static, read-only nested map and picks theme-dependent values out of
 * its second-level maps. parseJson replaces the shared configMap on each call, using the recursive
 * parseJsonObject result on success or an empty map on a syntax error. Nested objects become
 * nested maps, and every other value is stored as its toString text. Second-level maps hold light
 * entries and "_dark" entries, and getValueFromLevel2Map chooses between them. Because the state
 * is static, every caller sees the latest parse.
 */
package com.weltetia.common.utils;

import androidx.core.content.d;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigValueManager {

    public static final String KEY_COLOR = "color";
    public static final String KEY_RADIUS = "radius";
    public static final String KEY_FONT_SIZE = "fontsize";

    private static final ConfigValueManager INSTANCE = new ConfigValueManager();
    /**
     * Starts empty, so getConfigMap never returns null before the first parse.
     */
    private static Map<String, Object> configMap = Collections.emptyMap();

    public static String processLevel2Key(String key) {
        if (key == null) {
            return null;
        }
        // Only a trailing suffix is removed, by its five characters, so "color_dark" becomes
        // "color".
        if (key.endsWith("_dark")) {
            return key.substring(0, key.length() - 5);
        }
        return key;
    }

    private ConfigValueManager() {
    }

    public static Map<String, Object> getConfigMap() {
        return configMap;
    }

    public static ConfigValueManager getInstance() {
        return INSTANCE;
    }

    public String getValue(String key1, String key2, boolean hasDarkTheme) {
        return "";
    }


    // Prefers the "_dark" value when requested, falling back to the regular value.
    private String getValueFromLevel2Map(Map<String, Object> map, boolean hasDarkTheme) {
        if (map == null || map.isEmpty()) {
            return null;
        }
        String valueLight = null;
        String valueDark = null;
        try {
            Iterator<Map.Entry<String, Object>> iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                String key = entry.getKey();
                Object value = entry.getValue();
                if (value instanceof String) {
                    // Matches "_dark" anywhere in the key. If several keys match, the last one
                    // iterated wins, and the order of a HashMap from parseJsonObject is
                    // unspecified.
                    if (key.contains("_dark")) {
                        valueDark = (String) value;
                    } else {
                        valueLight = (String) value;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (hasDarkTheme) {
            // Example: with only {color: "#fff"} and hasDarkTheme true, valueDark is null, so
            // "#fff" is returned.
            return valueDark == null ? valueLight : valueDark;
        } else {
            return valueLight;
        }
    }


    public static boolean parseJson(String originalJson) {
        try {
            JSONObject jsonObject = new JSONObject(originalJson);
            Map<String, Object> originalMap = parseJsonObject(jsonObject);
            // The wrapper blocks changes to the top level only, because nested maps are still
            // plain HashMaps.
            configMap = Collections.unmodifiableMap(originalMap);
        } catch (JSONException e) {
            e.printStackTrace();
            // A failed parse clears any earlier config instead of keeping it.
            configMap = Collections.emptyMap();
            return false;
        }
        return true;
    }

    private static Map<String, Object> parseJsonObject(JSONObject jsonObject) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        JSONArray keyNames = jsonObject.names();
        if (keyNames != null) {
            // A JSONException thrown mid-loop is caught here, so keys read before it stay in the
            // map and parseJson still returns true.
            try {
                for (int i = 0; i < keyNames.length(); i++) {
                    String key = keyNames.getString(i);
                    Object value = jsonObject.get(key);
                    if (value instanceof JSONObject) {
                        map.put(key, parseJsonObject((JSONObject) value));
                    } else {
                        // JSONObject.NULL becomes the string "null", and arrays become their JSON
                        // text.
                        map.put(key, value.toString());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }
}
