/*
 * Wraps fastjson arrays so that nested containers come back as facade types. getJSONObject and
 * getJSONArray convert an element on its first read and store the result back in the same slot, so
 * later reads skip the conversion; string elements are parsed again on each call and stay strings.
 * from passes null through and returns an existing facade instance as it is.
 */
package com.jd.framework.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * A fastjson {@link JSONArray} whose object and array elements are handed out as {@link JDJSONObject} /
 * {@link JDJSONArray}.
 */
public class JDJSONArray extends JSONArray implements JDJSON {

    public JDJSONArray() {
        super();
    }

    private JDJSONArray(JSONArray array) {
        super(array);
    }

    static JDJSONArray from(JSONArray array) {
        if (array == null || array instanceof JDJSONArray) {
            return (JDJSONArray) array;
        }
        return new JDJSONArray(array);
    }

    @Override
    public JDJSONObject getJSONObject(int index) {
        Object value = get(index);
        if (value == null || value instanceof JDJSONObject) {
            return (JDJSONObject) value;
        }
        if (value instanceof String) {
            return JDJSON.parseObject((String) value);
        }
        // A bean element goes through JSON.toJSON first; the cast throws ClassCastException when
        // the element converts to something other than an object, for example a number.
        JDJSONObject json = JDJSONObject.from(value instanceof JSONObject ? (JSONObject) value : (JSONObject) JSON.toJSON(value));
        set(index, json);
        return json;
    }

    @Override
    public JDJSONArray getJSONArray(int index) {
        Object value = get(index);
        if (value == null || value instanceof JDJSONArray) {
            return (JDJSONArray) value;
        }
        if (value instanceof String) {
            return JDJSON.parseArray((String) value);
        }
        JDJSONArray array = from(value instanceof JSONArray ? (JSONArray) value : (JSONArray) JSON.toJSON(value));
        set(index, array);
        return array;
    }

    public JDJSONObject optJSONObject(int index) {
        try {
            // The range is checked first, so an out-of-range index answers null instead of
            // throwing; conversion and parse failures are caught and also give null.
            return index < 0 || index >= size() ? null : getJSONObject(index);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
