package app.util;

import digest.FileDigest;

public final class NumberUtil {
    private NumberUtil() {
    }

    /** True for a non-empty string of the digits 0-9 only. */
    public static boolean isNumeric(String text) {
        return FileDigest.isNumeric(text);
    }
}
