package io.daltaza;

import android.util.Log;

import java.io.File;

/** The key-value store's error log. */
public final class y_2 {
    private y_2() {
    }

    /** Logs a failure of the store file named flag. */
    public static void e(Throwable error, String flag) {
        Log.e("DaltaZa", "store " + flag, error);
    }

    /** Deletes a file of the store, logging a failure. */
    public static void b(File file) {
        if (file.exists() && !file.delete()) {
            Log.e("DaltaZa", "delete " + file.getName());
        }
    }
}
