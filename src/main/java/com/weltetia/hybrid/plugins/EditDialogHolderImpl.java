/*
 * Builds a text-entry dialog from the shared dialog factory and keeps it in the public dialog
 * field so the typed text can be read back afterwards. getEditDialog must run before
 * getEditString, because the field is only assigned there.
 */
package com.weltetia.hybrid.plugins;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.jd.libs.xwin.interfaces.IWebDialogCreator;
import com.weltetia.common.ui.JDDialog;
import com.weltetia.common.ui.JDDialogFactory;

public final class EditDialogHolderImpl implements IWebDialogCreator.EditDialogHolder {
    public JDDialog dialog;

    @Override
    public Dialog getEditDialog(Context context,
                                final String title,
                                final String message,
                                String defaultEdit,
                                String holder,
                                DialogInterface.OnClickListener negListener,
                                final DialogInterface.OnClickListener posListener,
                                DialogInterface.OnCancelListener cancelListener) {
        // Each call replaces any dialog held earlier. holder and defaultEdit go to the factory
        // together with title and message.
        dialog = JDDialogFactory.getInstance().createJdDialogWithStyle3(
                context, title, message, "", holder, defaultEdit);
        // Each button gets a wrapper holding this holder and the caller's listener. The positive
        // button wraps posListener and the negative button wraps negListener.
        dialog.posButton.setOnClickListener(new DialogNegativeClickListener(this, posListener));
        dialog.negButton.setOnClickListener(new DialogPositiveWrapperListener(this, negListener));
        dialog.setOnCancelListener(cancelListener);
        // Stretches the edit field to its parent's width and hides the dialog's image view.
        dialog.editText.getLayoutParams().width = LayoutParams.MATCH_PARENT;
        dialog.imageView.setVisibility(View.GONE);
        return dialog;
    }

    @Override
    public String getEditString() {
        // Reads the field of the most recent dialog. If getEditDialog has not run yet, dialog is
        // null and this throws a NullPointerException.
        return dialog.editText.getText().toString();
    }
}
