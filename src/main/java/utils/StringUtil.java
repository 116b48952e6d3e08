package utils;

import android.text.TextUtils;

public final class StringUtil {

    /** The value, or the fallback when the value is null or empty. */
    public static String orDefault(String value, String fallback) {
        return TextUtils.isEmpty(value) ? fallback : value;
    }
}
