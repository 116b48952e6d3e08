package com.weltetia.web.sdk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Settings of the Dong web core: feature flags (one bit each) and keyed values, both updated
 * from the remote config.
 */
public class DongSettings {

    /** Pages whose cookies are checked when the core starts. */
    public static final String[] DEFAULT_INIT_COOKIE_LIST = new String[0];

    private volatile int flags;
    private final Map<String, Object> keys = new ConcurrentHashMap<>();

    public int getFlags() {
        return flags;
    }

    public synchronized void updateFlags(int newFlags) {
        flags = newFlags;
    }

    /**
     * Sets ({@code on}) or clears the bits of {@code flag}.
     */
    public synchronized void updateFlag(int flag, boolean on) {
        flags = on ? (flags | flag) : (flags & ~flag);
    }

    /**
     * Adds or replaces the given keyed values; a null value removes its key.
     */
    public void updateKeyMap(Map<String, ?> map) {
        if (map == null) {
            return;
        }
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            if (entry.getKey() == null) {
                continue;
            }
            if (entry.getValue() == null) {
                keys.remove(entry.getKey());
            } else {
                keys.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * @return the value of {@code key}, or null
     */
    public Object getKey(String key) {
        return key == null ? null : keys.get(key);
    }

    /**
     * @return the value of {@code key} when it has the type of {@code defValue}, else
     * {@code defValue}
     */
    @SuppressWarnings("unchecked")
    public <T> T getKey(String key, T defValue) {
        Object value = getKey(key);
        if (value == null || (defValue != null && !defValue.getClass().isInstance(value))) {
            return defValue;
        }
        return (T) value;
    }
}
