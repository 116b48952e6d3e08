// Stand-in for the engine's converters from Java values to bridge maps and arrays (engine not rebuilt).
// JSON objects and java.util maps become WritableNativeMaps, JSON arrays, lists and Java arrays become
// WritableNativeArrays; numbers become doubles.
package com.zenvevik.core.react.bridge;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class Arguments {
    private Arguments() {
    }

    public static WritableNativeMap makeNativeMap(JSONObject json) {
        WritableNativeMap map = new WritableNativeMap();
        if (json != null) {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Values go straight into the stub's plain local map instead of through the put
                // methods; each is converted first, so a nested JSONObject becomes a
                // WritableNativeMap and an int 3 is stored as 3.0.
                map.getLocalMap().put(key, makeNativeValue(json.opt(key)));
            }
        }
        return map;
    }

    public static WritableNativeMap makeNativeMap(Map<String, ?> values) {
        WritableNativeMap map = new WritableNativeMap();
        if (values != null) {
            for (Map.Entry<String, ?> entry : values.entrySet()) {
                map.getLocalMap().put(entry.getKey(), makeNativeValue(entry.getValue()));
            }
        }
        return map;
    }

    public static WritableNativeArray makeNativeArray(Object values) {
        WritableNativeArray array = new WritableNativeArray();
        if (values instanceof JSONArray) {
            JSONArray json = (JSONArray) values;
            for (int i = 0; i < json.length(); i++) {
                addValue(array, json.opt(i));
            }
        } else if (values instanceof List) {
            for (Object value : (List<?>) values) {
                addValue(array, value);
            }
        } else if (values != null && values.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(values); i++) {
                addValue(array, Array.get(values, i));
            }
        }
        return array;
    }

    private static void addValue(WritableNativeArray array, Object value) {
        Object nativeValue = makeNativeValue(value);
        if (nativeValue == null) {
            array.pushNull();
        } else if (nativeValue instanceof Boolean) {
            array.pushBoolean((Boolean) nativeValue);
        } else if (nativeValue instanceof Double) {
            array.pushDouble((Double) nativeValue);
        } else if (nativeValue instanceof String) {
            array.pushString((String) nativeValue);
        } else if (nativeValue instanceof ReadableMap) {
            array.pushMap((ReadableMap) nativeValue);
        } else {
            array.pushArray((ReadableArray) nativeValue);
        }
    }

    @SuppressWarnings("unchecked")
    private static Object makeNativeValue(Object value) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        } else if (value instanceof Boolean || value instanceof String) {
            return value;
        } else if (value instanceof Number) {
            return ((Number) value).doubleValue();
        } else if (value instanceof JSONObject) {
            return makeNativeMap((JSONObject) value);
        } else if (value instanceof Map) {
            return makeNativeMap((Map<String, ?>) value);
        } else if (value instanceof ReadableMap || value instanceof ReadableArray) {
            return value;
        } else if (value instanceof JSONArray || value instanceof List || value.getClass().isArray()) {
            return makeNativeArray(value);
        }
        // Any other type, such as a Date or a Character, stops the whole conversion with this
        // exception instead of being skipped.
        throw new IllegalArgumentException("Could not convert " + value.getClass());
    }
}
