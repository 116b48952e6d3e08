/*
 * One process-wide instance wraps the preferences file "jd_ma_strategy_eids". The context of the
 * first getInstance call decides everything, and later contexts are ignored. Without a context
 * every call falls back: edit gives null, count gives 0 and getString gives its default.
 */
package com.weltetia.jdma.storage;

import android.content.Context;
import android.content.SharedPreferences;

/** Store of the event-id strategy: one entry per event id, as the downloaded policy gives them. */
public class SharedPrefsHelper {

    private SharedPreferences prefs;
    private static volatile SharedPrefsHelper instance;

    public static SharedPrefsHelper getInstance(Context context) {
        // Double-checked locking: the volatile field makes a fully built instance visible to other
        // threads, and the second check stops two racing callers from each creating one.
        if (instance == null) {
            synchronized (SharedPrefsHelper.class) {
                if (instance == null) {
                    instance = new SharedPrefsHelper(context);
                }
            }
        }
        return instance;
    }

    private SharedPrefsHelper(Context context) {
        if (context != null) {
            Context c = context.getApplicationContext();
            if (c == null) {
                c = context;
            }
            prefs = c.getSharedPreferences("jd_ma_strategy_eids", Context.MODE_PRIVATE);
        }
    }

    /** Null without a context. */
    public SharedPreferences.Editor edit() {
        return prefs == null ? null : prefs.edit();
    }

    public int count() {
        // Counts every entry in the file, whatever its key.
        return prefs == null ? 0 : prefs.getAll().size();
    }

    public String getString(String key, String defaultValue) {
        if (prefs != null) {
            return prefs.getString(key, defaultValue);
        }
        return defaultValue;
    }
}
