package cashier.util;

import android.content.Context;
import android.content.SharedPreferences;

import app.cashier.CashierPrefs;

/**
 * The cashier's preferences, for callers that hold a context: the same file as {@link CashierPrefs}.
 */
public final class SpUtil {

    private SpUtil() {
    }

    public static SharedPreferences getPreferences(Context context) {
        return CashierPrefs.getPrefs();
    }
}
