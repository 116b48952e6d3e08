package com.weltetia.app.mall.bundle.babeltools.depend;

import android.content.Context;
import android.content.SharedPreferences;

import com.weltetia.jdsdk.JdSdk;

/**
 * The babel pages' own small store (shared preferences "babel_sp"): show counts, times and
 * closed flags of floating layers, keyed by url or day.
 */
public class BabelSpUtil {
    private static final String SP_NAME = "babel_sp";

    public static SharedPreferences getSharedPreferences() {
        return JdSdk.getInstance().getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static boolean contains(String key) {
        return getSharedPreferences().contains(key);
    }

    public static int getInt(String key, int defaultValue) {
        return getSharedPreferences().getInt(key, defaultValue);
    }

    public static long getLong(String key, long defaultValue) {
        return getSharedPreferences().getLong(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        getSharedPreferences().edit().putInt(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        getSharedPreferences().edit().putBoolean(key, value).apply();
    }
}
