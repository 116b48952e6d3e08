package prefs;

import android.content.SharedPreferences;

/** Writes one value into a preferences file without blocking the caller (apply). */
public final class PrefsWriter {
    private PrefsWriter() {
    }

    public static void putString(SharedPreferences prefs, String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
