package com.jd.lib.un.utils;

import java.util.concurrent.ConcurrentHashMap;

/** Process-wide memo of device checks, keyed by a fixed integer per check. */
public class UnValueCache {
    private static final ConcurrentHashMap<Integer, Boolean> VALUES = new ConcurrentHashMap<>();

    public static boolean hasKey(int key) {
        return VALUES.containsKey(key);
    }

    public static boolean getBoolean(int key) {
        Boolean value = VALUES.get(key);
        return value != null && value;
    }

    /** Stores {@code value} under {@code key} when {@code enable} is set. */
    public static void cache(int key, boolean enable, boolean value) {
        if (enable) {
            VALUES.put(key, value);
        }
    }
}
