package com.jd.taronative.utils;

/**
 * Typed reads of single values taken out of a template's JSON (org.json opt() results: Number, String,
 * Boolean or null). The opt and get families fall back to the default when the value is missing or
 * cannot be read; the parse family keeps null for "not given".
 */
public final class TNJSONUtils {

    private TNJSONUtils() {
    }

    /**
     * JSONObject.NULL counts as missing, just like Java null.
     */
    private static boolean isNull(Object value) {
        return value == null || value == org.json.JSONObject.NULL;
    }

    /**
     * Empty or blank text and text that is not a number give null. " 2.5 " gives 2.5, and Boolean
     * true gives 1.0.
     */
    private static Double toDouble(Object value) {
        if (isNull(value)) {
            return null;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1d : 0d;
        }
        String text = value.toString().trim();
        if (text.isEmpty()) {
            return null;
        }
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Fractions truncate: 2.9 and "2.9" both give 2. Text such as "abc" gives defaultValue.
     */
    public static int optInt(Object value, int defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        Double d = toDouble(value);
        return d == null ? defaultValue : d.intValue();
    }

    /**
     * Integer text is tried first with Long.parseLong, so "9007199254740993" keeps its last digit,
     * which a double would round off. "3.7" fails that parse and reads 3 through the double path.
     */
    public static long optLong(Object value, long defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return Long.parseLong(((String) value).trim());
            } catch (NumberFormatException ignored) {
                // falls through to the decimal reading
            }
        }
        Double d = toDouble(value);
        return d == null ? defaultValue : d.longValue();
    }

    public static float optFloat(Object value, float defaultValue) {
        Double d = toDouble(value);
        return d == null ? defaultValue : d.floatValue();
    }

    /**
     * Accepts "true"/"false" in any case and "1"/"0". Any other text, such as "yes", gives
     * defaultValue. A Number is true when it is non-zero, so 0.0 is false and 2 is true.
     */
    public static boolean optBoolean(Object value, boolean defaultValue) {
        if (isNull(value)) {
            return defaultValue;
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue() != 0d;
        }
        String text = value.toString().trim();
        if ("true".equalsIgnoreCase(text) || "1".equals(text)) {
            return true;
        }
        if ("false".equalsIgnoreCase(text) || "0".equals(text)) {
            return false;
        }
        return defaultValue;
    }

    /**
     * Any non-null value is passed through toString, so the number 5 becomes "5".
     */
    public static String optString(Object value, String defaultValue) {
        return isNull(value) ? defaultValue : value.toString();
    }

    public static int getInt(Object value, int defaultValue) {
        return optInt(value, defaultValue);
    }

    public static long getLong(Object value, long defaultValue) {
        return optLong(value, defaultValue);
    }

    public static float getFloat(Object value, float defaultValue) {
        return optFloat(value, defaultValue);
    }

    public static boolean getBoolean(Object value, boolean defaultValue) {
        return optBoolean(value, defaultValue);
    }

    public static String getString(Object value, String defaultValue) {
        return optString(value, defaultValue);
    }

    public static String parseString(Object value, String defaultValue) {
        return optString(value, defaultValue);
    }

    /**
     * Returns null rather than a default when the value is missing or unreadable.
     */
    public static Integer parseInteger(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        Double d = toDouble(value);
        return d == null ? null : d.intValue();
    }

    public static Long parseLong(Object value, Long defaultValue) {
        if (toDouble(value) == null) {
            return defaultValue;
        }
        return optLong(value, 0L);
    }

    /**
     * Unreadable or missing values give defaultValue, which may itself be null.
     */
    public static Float parseFloat(Object value, Float defaultValue) {
        Double d = toDouble(value);
        return d == null ? defaultValue : Float.valueOf(d.floatValue());
    }
}
