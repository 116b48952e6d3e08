package com.jd.aips.verify.ui;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Question dialog of the verification pages with two buttons; the delegate hears which one was
 * chosen. Cancelling counts as the negative choice.
 */
public class ChoiceDialog {
    private final AlertDialog dialog;

    public interface ChoiceDelegate {
        void onPositive();

        void onNegative();
    }

    public ChoiceDialog(Context context, String message, String positive, String negative, final ChoiceDelegate delegate) {
        dialog = new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(positive, (d, which) -> delegate.onPositive())
                .setNegativeButton(negative, (d, which) -> delegate.onNegative())
                .setOnCancelListener(d -> delegate.onNegative())
                .create();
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
