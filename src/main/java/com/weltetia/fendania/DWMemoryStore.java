package com.weltetia.fendania;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Values that worker scripts keep in memory by key: one store per memory plugin, and one shared by
 * all workers (FendaNiaSDK.getGlobalMemoryStore). A getter answers null when the key holds no
 * value of its type.
 */
public final class DWMemoryStore {
    private final ConcurrentHashMap<String, Object> values = new ConcurrentHashMap<>();

    public String getString(String key) {
        Object value = get(key);
        return value instanceof String ? (String) value : null;
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public Number getNumber(String key) {
        Object value = get(key);
        return value instanceof Number ? (Number) value : null;
    }

    public void putNumber(String key, Number value) {
        put(key, value);
    }

    public Boolean getBoolean(String key) {
        Object value = get(key);
        return value instanceof Boolean ? (Boolean) value : null;
    }

    public void putBoolean(String key, Boolean value) {
        put(key, value);
    }

    public Object getObject(String key) {
        return get(key);
    }

    public void putObject(String key, Object value) {
        put(key, value);
    }

    public void removeItem(String key) {
        if (key != null) {
            values.remove(key);
        }
    }

    public void clear() {
        values.clear();
    }

    private Object get(String key) {
        return key == null ? null : values.get(key);
    }

    /** A null key or value stores nothing. */
    private void put(String key, Object value) {
        if (key != null && value != null) {
            values.put(key, value);
        }
    }
}
