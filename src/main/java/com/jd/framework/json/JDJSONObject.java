/*
 * Extends fastjson's object with getters that hand out nested containers as facade types, and with
 * opt getters that turn missing or unconvertible values into fallbacks. A nested non-string value
 * converted by getJSONObject or getJSONArray is written back under the same key, so the map comes
 * to hold facade instances; a string value is parsed on each call and kept as a string.
 * toJavaObject goes through the same field-name support as the facade's typed parse methods.
 */
package com.jd.framework.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;

import java.util.Map;

/**
 * A fastjson {@link JSONObject} whose nested objects and arrays are handed out as {@link JDJSONObject} /
 * {@link JDJSONArray}, plus org.json-style opt getters that never throw.
 */
public class JDJSONObject extends JSONObject implements JDJSON {

    public JDJSONObject() {
        super();
    }

    public JDJSONObject(Map<String, Object> map) {
        super(map);
    }

    static JDJSONObject from(JSONObject json) {
        if (json == null || json instanceof JDJSONObject) {
            return (JDJSONObject) json;
        }
        return new JDJSONObject(json.getInnerMap());
    }

    @Override
    public JDJSONObject getJSONObject(String key) {
        Object value = get(key);
        if (value == null || value instanceof JDJSONObject) {
            return (JDJSONObject) value;
        }
        // A string holding JSON text, for example {"a":1}, is parsed into a new object, and
        // malformed text throws from the parser; any other value is converted to a container, and
        // the cast throws if it converts to a scalar.
        JDJSONObject json = value instanceof String
                ? JDJSON.parseObject((String) value)
                : from(value instanceof JSONObject ? (JSONObject) value : (JSONObject) JSON.toJSON(value));
        // Only converted containers are stored back, so a key that held a string keeps its
        // original string form for optString.
        if (!(value instanceof String)) {
            put(key, json);
        }
        return json;
    }

    @Override
    public JDJSONArray getJSONArray(String key) {
        Object value = get(key);
        if (value == null || value instanceof JDJSONArray) {
            return (JDJSONArray) value;
        }
        JDJSONArray array = value instanceof String
                ? JDJSON.parseArray((String) value)
                : JDJSONArray.from(value instanceof JSONArray ? (JSONArray) value : (JSONArray) JSON.toJSON(value));
        // The same rule holds for arrays: parsed strings are not stored back, converted containers
        // are.
        if (!(value instanceof String)) {
            put(key, array);
        }
        return array;
    }

    @Override
    public <T> T toJavaObject(Class<T> clazz) {
        return JSONFieldSupport.convert(this, clazz);
    }

    /**
     * Any RuntimeException from conversion or parsing, such as a number under the key or malformed
     * text, gives null; a missing key also gives null.
     */
    public JDJSONObject optJSONObject(String key) {
        try {
            return getJSONObject(key);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public JDJSONArray optJSONArray(String key) {
        try {
            return getJSONArray(key);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * A missing key or a stored null gives the fallback; any other value, numbers included, is
     * turned into its string form, for example 12 becomes "12".
     */
    public String optString(String key) {
        return optString(key, "");
    }

    public String optString(String key, String fallback) {
        Object value = get(key);
        return value == null ? fallback : TypeUtils.castToString(value);
    }

    public int optInt(String key) {
        return optInt(key, 0);
    }

    /**
     * getInteger converts numeric strings, so "42" gives 42; a missing key gives the fallback, and
     * so does a value it cannot convert, because the exception is caught.
     */
    public int optInt(String key, int fallback) {
        try {
            Integer value = getInteger(key);
            return value == null ? fallback : value;
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    public long optLong(String key) {
        return optLong(key, 0L);
    }

    /**
     * Follows the same rules as optInt, but with fastjson's long conversion.
     */
    public long optLong(String key, long fallback) {
        try {
            Long value = getLong(key);
            return value == null ? fallback : value;
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    public double optDouble(String key, double fallback) {
        try {
            Double value = getDouble(key);
            return value == null ? fallback : value;
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    public boolean optBoolean(String key) {
        return optBoolean(key, false);
    }

    /**
     * fastjson converts the string "true" or the number 1 to true; a missing key or an
     * unconvertible value yields the fallback.
     */
    public boolean optBoolean(String key, boolean fallback) {
        try {
            Boolean value = getBoolean(key);
            return value == null ? fallback : value;
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
