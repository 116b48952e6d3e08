package com.jd.framework.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.util.List;

/**
 * JSON facade over fastjson. Objects and arrays come back as {@link JDJSONObject} / {@link JDJSONArray};
 * bean fields carrying {@link com.jd.framework.json.anotation.JSONField} are read and written under their JSON names.
 */
public interface JDJSON {

    String toJSONString();

    <T> T toJavaObject(Class<T> clazz);

    static Object parse(String text) {
        return wrap(JSON.parse(text));
    }

    static JDJSONObject parseObject(String text) {
        return JDJSONObject.from(JSON.parseObject(text));
    }

    static <T> T parseObject(String text, Class<T> clazz) {
        return JSONFieldSupport.parse(text, clazz);
    }

    static <T> T parseObject(String text, TypeReference<T> type) {
        return JSONFieldSupport.parse(text, type.getType());
    }

    /** Like {@link #parseObject(String)}, but answers null for empty or malformed text instead of throwing. */
    static JDJSONObject optParseObject(String text) {
        try {
            return parseObject(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Like {@link #parseObject(String, Class)}, but answers null for empty or malformed text instead of throwing. */
    static <T> T optParseObject(String text, Class<T> clazz) {
        try {
            return parseObject(text, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }

    static JDJSONArray parseArray(String text) {
        return JDJSONArray.from(JSON.parseArray(text));
    }

    /** Like {@link #parseArray(String)}, but answers null for malformed text instead of throwing. */
    static JDJSONArray optParseArray(String text) {
        try {
            return parseArray(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    static <T> List<T> parseArray(String text, Class<T> clazz) {
        return JSONFieldSupport.parseList(text, clazz);
    }

    /** Like {@link #parseArray(String, Class)}, but answers null for malformed text instead of throwing. */
    static <T> List<T> optParseArray(String text, Class<T> clazz) {
        try {
            return parseArray(text, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String toJSONString(Object object) {
        return JSONFieldSupport.write(object);
    }

    static Object toJSON(Object javaObject) {
        Object json = JSON.toJSON(javaObject);
        if (json instanceof JSONObject || json instanceof JSONArray) {
            return wrap(JSON.parse(JSONFieldSupport.write(javaObject)));
        }
        return json;
    }

    static <T> T toJavaObject(JDJSONObject json, Class<T> clazz) {
        return json == null ? null : json.toJavaObject(clazz);
    }

    /** Turns fastjson containers into the facade's types; other values pass through. */
    static Object wrap(Object value) {
        if (value instanceof JSONObject) {
            return JDJSONObject.from((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            return JDJSONArray.from((JSONArray) value);
        }
        return value;
    }
}
