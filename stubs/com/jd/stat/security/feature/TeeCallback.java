// Stand-in for the security SDK's supervised-field list (fields whose collection a trusted
// execution service governs): no such list is delivered in this build, so no key is supervised,
// a supervised field is never allowed, the list has no version, and calls are only counted.
package com.jd.stat.security.feature;

import java.util.concurrent.ConcurrentHashMap;

public final class TeeCallback {
    private static final ConcurrentHashMap<String, Integer> calls = new ConcurrentHashMap<>();

    private TeeCallback() {
    }

    public static boolean isSupervisedKey(String key) {
        return false;
    }

    public static boolean isAllowed(String fieldName, String bi) {
        return false;
    }

    public static void countCall(String key) {
        if (key != null) {
            calls.merge(key, 1, Integer::sum);
        }
    }

    public static String getVersion() {
        return "";
    }
}
