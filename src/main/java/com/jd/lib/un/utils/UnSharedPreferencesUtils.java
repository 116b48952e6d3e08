/*
 * Reads and writes strings in one private SharedPreferences file, opened by name on every call;
 * with a null context, reads return the default and writes do nothing.
 */
package com.jd.lib.un.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** String values kept in the un-widget library's own preferences file. */
public final class UnSharedPreferencesUtils {
    static final String FILE = "un_shared_preferences";

    private UnSharedPreferencesUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        return prefs(context).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        if (context == null) {
            return;
        }
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // getString right after sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }
}
