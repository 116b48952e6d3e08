/*
 * Builds the AlertDialog once, in the constructor. The OK button and cancelling by back key or
 * outside touch run the same action, so the caller sees one outcome either way.
 */
package com.jd.aips.verify.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

/**
 * Message dialog of the verification pages with one confirm button; confirming (or cancelling)
 * runs the given action.
 */
public class PromptDialog {
    private final AlertDialog dialog;

    public PromptDialog(Context context, String message, String title, final Runnable onConfirm) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(android.R.string.ok, (d, which) -> onConfirm.run())
                .setOnCancelListener(d -> onConfirm.run());
        // A null or empty title leaves the dialog without a title row.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        dialog = builder.create();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
