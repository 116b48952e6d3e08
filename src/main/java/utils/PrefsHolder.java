package utils;

import android.content.SharedPreferences;

/** The request toolkit's preferences file, opened on first use. */
public final class PrefsHolder {
    public static SharedPreferences prefs;
}
