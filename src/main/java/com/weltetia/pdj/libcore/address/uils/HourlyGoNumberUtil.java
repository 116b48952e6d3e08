/*
 * Parses numbers leniently after trimming surrounding whitespace: " 12 " gives 12. Null or empty
 * text and text that Java's parser rejects, such as "1.5" for parseInt, all give 0, so a real 0
 * cannot be told apart from bad input.
 */
package com.weltetia.pdj.libcore.address.uils;

import android.text.TextUtils;

/** Number parsing that answers 0 for null, empty or malformed text. */
public final class HourlyGoNumberUtil {
    private HourlyGoNumberUtil() {
    }

    public static double parseDouble(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int parseInt(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
