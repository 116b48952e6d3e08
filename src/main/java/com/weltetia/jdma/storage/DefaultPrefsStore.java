/*
 * Gives string read, write and removal access to one lazily created, process-wide
 * SharedPreferences file. getInstance builds the single instance with double-checked locking on
 * the volatile field, so only the Context from the first call is used. If that Context is null, no
 * preferences are opened: writes and removals then do nothing and reads return the caller's
 * default.
 */
package com.weltetia.jdma.storage;

import android.content.Context;
import android.content.SharedPreferences;

import prefs.PrefsWriter;

public class DefaultPrefsStore {

    private SharedPreferences prefs;
    private static volatile DefaultPrefsStore instance;

    public static DefaultPrefsStore getInstance(Context context) {
        if (instance == null) {
            synchronized (DefaultPrefsStore.class) {
                if (instance == null) {
                    instance = new DefaultPrefsStore(context);
                }
            }
        }
        return instance;
    }

    private DefaultPrefsStore(Context context) {
        if (context != null) {
            // The application context is preferred so the singleton does not hold an Activity
            // alive. The passed context is used only if that returns null.
            Context c = context.getApplicationContext();
            if (c == null) {
                c = context;
            }
            prefs = c.getSharedPreferences("", context.MODE_PRIVATE);
        }
    }

    public void putString(String key, String value) {

        if (prefs != null) {
            PrefsWriter.putString(prefs, key, value);
        }

    }

    public String getString(String key, String defaultValue) {
        if (prefs != null) {
            return prefs.getString(key, defaultValue);
        }

        return defaultValue;
    }

    public void remove(String key) {
        if (prefs != null) {
            // apply() queues the removal and writes it to disk asynchronously.
            prefs.edit().remove(key).apply();
        }
    }
}
