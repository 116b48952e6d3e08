package app.util;

import digest.FileDigest;

public final class NumberUtil {
    private NumberUtil() {
    }

    /** True for a non-empty string of the digits 0-9 only. */
    public static boolean isNumeric(String text) {
        return FileDigest.isNumeric(text);
    }

    /** The text as an int; 0 when it is empty or not a number. */
    public static int toInt(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
