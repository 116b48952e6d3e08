package com.jd.stat.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jd.stat.security.SdkGlobalContext;

/** The security module's own values kept in the app's private preferences. */
public final class PreferenceUtils {
    private static final String NAME = "jma_security_preferences";

    private PreferenceUtils() {
    }

    private static SharedPreferences preferences() {
        Context context = SdkGlobalContext.context;
        return context != null ? context.getSharedPreferences(NAME, Context.MODE_PRIVATE) : null;
    }

    public static String getString(String key, String defValue) {
        SharedPreferences sp = preferences();
        return sp != null ? sp.getString(key, defValue) : defValue;
    }

    public static void putString(String key, String value) {
        SharedPreferences sp = preferences();
        if (sp != null) {
            sp.edit().putString(key, value).apply();
        }
    }

    public static long getLong(String key, long defValue) {
        SharedPreferences sp = preferences();
        return sp != null ? sp.getLong(key, defValue) : defValue;
    }

    public static void putLong(String key, long value) {
        SharedPreferences sp = preferences();
        if (sp != null) {
            sp.edit().putLong(key, value).apply();
        }
    }
}
