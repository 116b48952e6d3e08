package io.daltaza;

import android.util.Log;

import java.io.File;

/** The key-value store's error log. */
public final class StoreLog {
    private StoreLog() {
    }

    /** Logs a failure of the store file named flag. */
    public static void logError(Throwable error, String flag) {
        Log.e("DaltaZa", "store " + flag, error);
    }

    /** Deletes a file of the store, logging a failure. */
    public static void deleteFile(File file) {
        if (file.exists() && !file.delete()) {
            Log.e("DaltaZa", "delete " + file.getName());
        }
    }
}
