package io.daltaza;

import android.util.Log;

/** The key-value store's error log. */
public final class y_2 {
    private y_2() {
    }

    /** Logs a failure of the store file named flag. */
    public static void e(Throwable error, String flag) {
        Log.e("DaltaZa", "store " + flag, error);
    }
}
