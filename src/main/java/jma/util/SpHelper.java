/*
 * Stores and reads strings and booleans in the private "jma_sp_file" preferences through
 * SdkConfigAdapter.appContext. Until that context is set, reads return "" or false and writes are
 * dropped without notice. getString and getBoolean only forward to getString3 and getBoolean2.
 */
package jma.util;

import android.content.Context;
import android.content.SharedPreferences;

import app.aura.config.SdkConfigAdapter;

public final class SpHelper {

    public static SharedPreferences prefs;

    /**
     * Synchronized so concurrent first calls create a single instance. The instance is built from
     * the first context passed in, and later contexts are ignored.
     */
    public static synchronized SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("jma_sp_file", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static String getString3(String key) {
        Context context = SdkConfigAdapter.appContext;
        if (context == null) {
            return "";
        }
        return getPrefs(context).getString(key, "");
    }

    public static String getString(String key) {
        return getString3(key);
    }

    public static boolean getBoolean(String key) {
        return getBoolean2(key);
    }

    public static boolean getBoolean2(String key) {
        Context context = SdkConfigAdapter.appContext;
        if (context == null) {
            return false;
        }
        return getPrefs(context).getBoolean(key, false);
    }

    public static void putString5(String key, String params) {
        Context context = SdkConfigAdapter.appContext;
        if (context == null) {
            return;
        }
        // apply saves to disk asynchronously, so reads see the new value at once but a crash right
        // afterwards may lose it.
        getPrefs(context).edit().putString(key, params).apply();
    }

    public static void putBoolean2(String key, boolean isShow) {
        Context context = SdkConfigAdapter.appContext;
        if (context == null) {
            return;
        }
        getPrefs(context).edit().putBoolean(key, isShow).apply();
    }
}
