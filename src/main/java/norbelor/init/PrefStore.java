/*
 * Reads and writes long values in the private "jdgeva" preferences file, the same file
 * GuardInitializer uses for its attempt count. When no context is available at construction, both
 * fields stay null, reads return the default and writes are dropped.
 */
package norbelor.init;

import android.content.Context;
import android.content.SharedPreferences;

import app.guard.DynamicConfig;

public final class PrefStore {
    public SharedPreferences.Editor editor;
    public SharedPreferences prefs;

    public PrefStore() {
        Context app = DynamicConfig.getContext();
        if (app != null) {
            prefs = app.getSharedPreferences("jdgeva", Context.MODE_PRIVATE);
            editor = prefs.edit();
        }
    }

    public final long getLong(String key, long defaultValue) {
        SharedPreferences sp = prefs;
        if (sp != null) {
            return sp.getLong(key, defaultValue);
        }
        return defaultValue;
    }

    public final void putLong(String key, long value) {
        SharedPreferences.Editor e = editor;
        if (e != null) {
            e.putLong(key, value);
            e.apply();
        }
    }
}
