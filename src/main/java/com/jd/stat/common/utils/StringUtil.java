package com.jd.stat.common.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/** String helpers of the security module. */
public final class StringUtil {

    private StringUtil() {
    }

    /**
     * Splits text at every occurrence of separator (taken literally). Pieces are trimmed and empty
     * pieces are dropped, so an empty or null text gives an empty list.
     */
    public static List<String> split(String text, String separator) {
        List<String> parts = new ArrayList<String>();
        if (TextUtils.isEmpty(text)) {
            return parts;
        }
        if (TextUtils.isEmpty(separator)) {
            parts.add(text.trim());
            return parts;
        }
        int start = 0;
        while (start <= text.length()) {
            int end = text.indexOf(separator, start);
            if (end < 0) {
                end = text.length();
            }
            String part = text.substring(start, end).trim();
            if (!part.isEmpty()) {
                parts.add(part);
            }
            start = end + separator.length();
        }
        return parts;
    }
}
