package com.jd.stat.common.utils;

import org.json.JSONArray;

/** JSON helpers of the security module. */
public final class JsonUtil {

    private JsonUtil() {
    }

    /** The array's entries as strings, in order; a null entry becomes "". */
    public static String[] toStringArray(JSONArray array) {
        if (array == null) {
            return new String[0];
        }
        String[] values = new String[array.length()];
        for (int i = 0; i < values.length; i++) {
            values[i] = array.isNull(i) ? "" : array.optString(i, "");
        }
        return values;
    }
}
