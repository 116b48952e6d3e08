package util;

import java.util.HashMap;

/** Map shorthands. */
public final class MapUtil {
    private MapUtil() {
    }

    /** A new HashMap holding the one entry. */
    public static <K, V> HashMap<K, V> hashMapOf(K key, V value) {
        HashMap<K, V> map = new HashMap<>();
        map.put(key, value);
        return map;
    }
}
