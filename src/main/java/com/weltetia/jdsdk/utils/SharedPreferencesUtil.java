package com.weltetia.jdsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.weltetia.jdsdk.JdSdk;

/** Typed access to the application's default preferences ({@code <package>_preferences}). */
public final class SharedPreferencesUtil {
    private static volatile SharedPreferences preferences;

    private SharedPreferencesUtil() {
    }

    public static SharedPreferences getSharedPreferences() {
        if (preferences == null) {
            synchronized (SharedPreferencesUtil.class) {
                if (preferences == null) {
                    Context context = JdSdk.getInstance().getApplicationContext();
                    if (context == null) {
                        throw new IllegalStateException("application not set in JdSdk");
                    }
                    preferences = context.getSharedPreferences(context.getPackageName() + "_preferences",
                            Context.MODE_PRIVATE);
                }
            }
        }
        return preferences;
    }

    public static String getString(String key, String defaultValue) {
        return getSharedPreferences().getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        getSharedPreferences().edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defaultValue) {
        return getSharedPreferences().getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        getSharedPreferences().edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getSharedPreferences().getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        getSharedPreferences().edit().putBoolean(key, value).apply();
    }
}
