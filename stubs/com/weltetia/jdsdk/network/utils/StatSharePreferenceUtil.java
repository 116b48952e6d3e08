// Stand-in for the network SDK's statistic store: the SDK that reads the counters back is not
// rebuilt, so the counters are only kept in memory, the last value per key.
package com.weltetia.jdsdk.network.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StatSharePreferenceUtil {
    private static final Map<String, Integer> VALUES = new ConcurrentHashMap<>();

    private StatSharePreferenceUtil() {
    }

    public static void putIntMap(Map<String, Integer> values) {
        if (values == null) {
            return;
        }
        for (Map.Entry<String, Integer> entry : values.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                VALUES.put(entry.getKey(), entry.getValue());
            }
        }
    }
}
