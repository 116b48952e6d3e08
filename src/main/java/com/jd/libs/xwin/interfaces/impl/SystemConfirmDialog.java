/*
 * Builds each dialog with AlertDialog.Builder on the given context and returns it created but not
 * shown, so showing and dismissing the dialog are left to the caller. Each instance keeps one
 * EditHolder, and every getEditDialogHolder call returns that same holder.
 */
package com.jd.libs.xwin.interfaces.impl;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.jd.libs.xwin.interfaces.IWebDialogCreator;

/** The web container's dialogs when the app gives no creator: plain system alert dialogs. */
public final class SystemConfirmDialog implements IWebDialogCreator {
    /**
     * There is one holder per creator. The text that getEditString reads therefore belongs to the
     * most recent edit dialog this creator built.
     */
    private final EditHolder editHolder = new EditHolder();

    @Override
    public Dialog getDialog(Context context, String title, String msg, DialogInterface.OnClickListener negativeListener,
                            DialogInterface.OnCancelListener cancelListener) {
        // Builds a single-button alert. Its only button uses the platform OK label and runs the
        // listener passed as negativeListener. Cancelling the dialog runs cancelListener.
        return new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setPositiveButton(android.R.string.ok, negativeListener)
                .setOnCancelListener(cancelListener).create();
    }

    @Override
    public Dialog getDialog(Context context, String title, String msg, String buttonText,
                            DialogInterface.OnClickListener negativeListener, DialogInterface.OnClickListener positiveListener,
                            DialogInterface.OnCancelListener cancelListener) {
        // Builds a two-button confirm. The platform cancel label runs negativeListener, and the
        // button labelled buttonText runs positiveListener.
        return new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setNegativeButton(android.R.string.cancel, negativeListener)
                .setPositiveButton(buttonText, positiveListener)
                .setOnCancelListener(cancelListener).create();
    }

    @Override
    public EditDialogHolder getEditDialogHolder() {
        return editHolder;
    }

    private static final class EditHolder implements EditDialogHolder {
        private EditText editText;

        @Override
        public Dialog getEditDialog(Context context, String title, String message, String defaultEdit, String hint,
                                    DialogInterface.OnClickListener negativeListener, DialogInterface.OnClickListener positiveListener,
                                    DialogInterface.OnCancelListener cancelListener) {
            // Each call replaces the held EditText. After a new edit dialog is built, the text of
            // any earlier edit dialog can no longer be read.
            editText = new EditText(context);
            editText.setText(defaultEdit);
            editText.setHint(hint);
            return new AlertDialog.Builder(context).setTitle(title).setMessage(message).setView(editText)
                    .setNegativeButton(android.R.string.cancel, negativeListener)
                    .setPositiveButton(android.R.string.ok, positiveListener)
                    .setOnCancelListener(cancelListener).create();
        }

        @Override
        public String getEditString() {
            // Gives an empty string before any edit dialog has been built. Otherwise it returns
            // the live text of the last one, read at the moment of this call rather than when a
            // button was pressed.
            return editText == null ? "" : editText.getText().toString();
        }
    }
}
