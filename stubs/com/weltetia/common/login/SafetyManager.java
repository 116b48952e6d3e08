/*
 * Stand-in for the sign-in SDK's safe store: the values the login flow keeps are stored in the app's own
 * preferences, and as nobody is signed in through this stand-in there are no session cookies.
 */
package com.weltetia.common.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.weltetia.jdsdk.JdSdk;

public final class SafetyManager {
    private static final String PREFS = "safety_manager";

    private SafetyManager() {
    }

    private static SharedPreferences prefs() {
        Context context = JdSdk.getInstance().getApplication();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        SharedPreferences prefs = prefs();
        if (prefs != null && key != null) {
            prefs.edit().putString(key, value).apply();
        }
    }

    /** The stored value, or defaultValue when none is stored. */
    public static String getString(String key, String defaultValue) {
        SharedPreferences prefs = prefs();
        return prefs == null || key == null ? defaultValue : prefs.getString(key, defaultValue);
    }

    /** The session cookies of the signed-in user: none, as no one is signed in. */
    public static String getCookies() {
        return "";
    }
}
