package com.jd.libs.xwin.interfaces;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Makes the app styled dialogs that web pages open (alert, confirm, prompt).
 */
public interface IWebDialogCreator {

    Dialog getDialog(Context context, String title, String msg, DialogInterface.OnClickListener negativeListener,
            DialogInterface.OnCancelListener cancelListener);

    Dialog getDialog(Context context, String title, String msg, String buttonText,
            DialogInterface.OnClickListener negativeListener, DialogInterface.OnClickListener positiveListener,
            DialogInterface.OnCancelListener cancelListener);

    EditDialogHolder getEditDialogHolder();

    /**
     * A dialog with a text field (a page's prompt), and the text typed into it.
     */
    interface EditDialogHolder {

        Dialog getEditDialog(Context context, String title, String message, String defaultEdit, String hint,
                DialogInterface.OnClickListener negativeListener, DialogInterface.OnClickListener positiveListener,
                DialogInterface.OnCancelListener cancelListener);

        String getEditString();
    }
}
