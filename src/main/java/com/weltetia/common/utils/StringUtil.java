package com.weltetia.common.utils;

/** String checks of the web bridge. */
public final class StringUtil {
    private StringUtil() {
    }

    /** Null or "". */
    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
