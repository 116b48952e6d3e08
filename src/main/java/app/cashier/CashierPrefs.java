/*
 * Lazily opens one private preferences file from the SDK's application context and wraps string
 * reads and writes so that failures are printed rather than thrown; both accessors go through
 * getPrefs.
 */
package app.cashier;

import android.content.Context;
import android.content.SharedPreferences;

import com.weltetia.jdsdk.JdSdk;

public final class CashierPrefs {

    /**
     * Null until the first successful open; if opening throws it stays null, and the next call
     * tries again.
     */
    public static volatile SharedPreferences prefs;

    /**
     * Opens the private preferences file once, under the class lock; returns null if
     * opening throws.
     */
    public static SharedPreferences getPrefs() {
        synchronized (CashierPrefs.class) {
            try {
                if (prefs == null) {
                    prefs = JdSdk.getInstance().getApplicationContext().getSharedPreferences("jdAndroidClient_Pre_Cashier", Context.MODE_PRIVATE);
                }
                return prefs;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    public static synchronized String getString(String key, String defValue) {
        try {
            return getPrefs().getString(key, defValue);
        } catch (Exception e) {
            e.printStackTrace();
            // When getPrefs returned null, the resulting exception is caught here and the caller
            // gets an empty string, not defValue.
            return "";
        }
    }

    public static synchronized void putString(String key, String value) {
        try {
            getPrefs().edit().putString(key, value).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
