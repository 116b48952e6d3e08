package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.weltetia.jdsdk.JdSdk;
import com.weltetia.lib.lightlog.Logger;

/**
 * The device-registration id (selvanex) the server last gave, kept in the app's preferences. selvaNex is null
 * until loadSelvaNex() reads it.
 */
public final class SelvaNexStore {
    public static final Logger logger = new Logger(false, "SelvaNex");

    private static final String PREFS = "selva_nex";
    private static final String KEY = "selvanex";

    public volatile String selvaNex;

    public static final class Holder {
        public static final SelvaNexStore INSTANCE = new SelvaNexStore();
    }

    private SharedPreferences prefs() {
        Context context = JdSdk.getInstance().getApplicationContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Reads the kept id; "" when none was kept. */
    public void loadSelvaNex() {
        SharedPreferences prefs = prefs();
        selvaNex = prefs == null ? "" : prefs.getString(KEY, "");
    }

    /** Keeps a new id; false when it is empty or could not be written. */
    public boolean saveSelvaNex(String value) {
        SharedPreferences prefs = prefs();
        if (value == null || value.isEmpty() || prefs == null) {
            return false;
        }
        boolean saved = prefs.edit().putString(KEY, value).commit();
        if (saved) {
            selvaNex = value;
        }
        return saved;
    }
}
