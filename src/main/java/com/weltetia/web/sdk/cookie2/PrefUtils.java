/*
 * Reads and writes strings in the SDK's private preferences file. Each helper treats a null
 * context as having no file, so getString answers the default and putString does nothing.
 */
package com.weltetia.web.sdk.cookie2;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The web SDK's preferences file (core config, cached cores, apk path, versions).
 */
public final class PrefUtils {
    private static final String NAME = "dong_core_sdk";

    private PrefUtils() {
    }

    public static SharedPreferences getPreferences(Context context) {
        return context == null ? null : context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        SharedPreferences prefs = getPreferences(context);
        return prefs == null ? defValue : prefs.getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences prefs = getPreferences(context);
        if (prefs != null) {
            // apply writes to disk in the background, so the value is readable at once in this
            // process but can be lost if the process dies just after.
            prefs.edit().putString(key, value).apply();
        }
    }
}
