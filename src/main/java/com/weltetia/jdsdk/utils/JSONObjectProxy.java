package com.weltetia.jdsdk.utils;

import org.json.JSONException;
import org.json.JSONObject;

/** An org.json object read from a response, with a few null-tolerant getters. */
public class JSONObjectProxy extends JSONObject {

    public JSONObjectProxy(String json) throws JSONException {
        super(json);
    }

    /** A plain {@link JSONObject} with the same content, for code that must not see the proxy. */
    public JSONObject innerJSONObject() {
        try {
            return new JSONObject(toString());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /** The boolean under {@code key} ("true"/"false" strings included), or null when absent or not a boolean. */
    public Boolean getBooleanOrNull(String key) {
        Object value = opt(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            String s = (String) value;
            if ("true".equalsIgnoreCase(s)) {
                return Boolean.TRUE;
            }
            if ("false".equalsIgnoreCase(s)) {
                return Boolean.FALSE;
            }
        }
        return null;
    }
}
