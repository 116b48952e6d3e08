/*
 * Holds the custom params of a session or event as JSON values in a concurrent map keyed by name.
 * Each write path funnels into putElement, which skips empty keys and turns a null value into a
 * removal. The bulk writers convert their input first: a JsonObject is merged entry by entry, a
 * string map wraps each value as a JsonPrimitive, and an IExtendedParam is serialized by Gson into
 * a tree that is merged only when it is a JSON object.
 */
package com.branorio.trace;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Custom params of a session or an event, kept as JSON values by key.
 */
public final class ParamMap {

    /**
     * ConcurrentHashMap refuses null keys and values, which is why every write goes through
     * putElement's checks.
     */
    public final ConcurrentHashMap<String, JsonElement> params;

    public ParamMap(int initialCapacity) {
        this.params = new ConcurrentHashMap<>(initialCapacity);
    }

    /**
     * Text of the value under key; null when absent or JSON null.
     */
    @Nullable
    public String getString(@Nullable String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        JsonElement element = params.get(key);
        if (element == null || element.isJsonNull()) {
            return null;
        }
        // A primitive gives its plain text, so JsonPrimitive("a") yields a, while an object or
        // array yields its JSON text, such as {"x":1}.
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    /**
     * An empty key is ignored; a null value removes the key.
     */
    public void putElement(@Nullable String key, @Nullable JsonElement value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
    }

    public void putJsonObject(@Nullable JsonObject map) {
        if (map == null) {
            return;
        }
        for (Map.Entry<String, JsonElement> entry : map.entrySet()) {
            putElement(entry.getKey(), entry.getValue());
        }
    }

    public void putStringMap(@Nullable Map<String, String> map) {
        if (map == null) {
            return;
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String value = entry.getValue();
            // A null string value removes the key rather than storing JSON null.
            putElement(entry.getKey(), value == null ? null : new JsonPrimitive(value));
        }
    }

    public void putExtendedParam(@Nullable IExtendedParam extendedParam) {
        if (extendedParam == null) {
            return;
        }
        JsonElement tree = new Gson().toJsonTree(extendedParam);
        // Any tree that is not a JSON object is ignored, since only named fields can become keys.
        if (tree != null && tree.isJsonObject()) {
            putJsonObject(tree.getAsJsonObject());
        }
    }
}
