package com.weltetia.common.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Asks the user, once per module, before a page reads the clipboard: a dialog with the module's title and tip;
 * an allow is kept, so the module is not asked again.
 */
public final class ClipBoardPermissionHelper {
    private static final String PREFS = "clipboard_permission";

    /** Told whether the page may read the clipboard. */
    public interface Callback {
        void onAllowed();

        void onDenied();
    }

    private ClipBoardPermissionHelper() {
    }

    public static void handleClipBoardPermissionDialog(Context context, String moduleName, String title, String tipMsg,
                                                       Callback callback) {
        if (context == null || callback == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String key = moduleName == null ? "" : moduleName;
        if (prefs.getBoolean(key, false)) {
            callback.onAllowed();
            return;
        }
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            callback.onDenied();
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(tipMsg)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    prefs.edit().putBoolean(key, true).apply();
                    callback.onAllowed();
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> callback.onDenied())
                .show();
    }
}
