/*
 * Supplies the web container's dialogs, all built by the shared dialog factory: a one-button
 * alert, a two-button confirm dialog, and a holder for text-entry dialogs. Each getDialog call
 * attaches the caller's listeners to the dialog's buttons and to its cancel event, then returns
 * the dialog.
 */
package com.weltetia.hybrid.plugins;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.jd.libs.xwin.interfaces.IWebDialogCreator;
import com.jd.libs.xwin.interfaces.plugin.MultiClickListener;
import com.weltetia.common.ui.JDDialog;
import com.weltetia.common.ui.JDDialogFactory;
import com.weltetia.common.xview.floatview.FloatDialogClickListener;

public final class WebDialogCreatorImpl implements IWebDialogCreator {
    @Override
    public Dialog getDialog(final Context context, final String title, final String msg, final DialogInterface.OnClickListener negativeListener, final DialogInterface.OnCancelListener cancelListener) {
        JDDialog dialog = JDDialogFactory.getInstance().createJdDialogWithStyle1(context, title,
                msg);
        // Only the positive button is wired here. It forwards to negativeListener through a
        // wrapper that also holds the dialog.
        dialog.posButton.setOnClickListener(new FloatDialogClickListener(negativeListener, dialog, 1));
        dialog.setOnCancelListener(cancelListener);
        return dialog;
    }

    @Override
    public Dialog getDialog(final Context context, final String title, final String msg,
                            final String buttonText, final DialogInterface.OnClickListener negListener,
                            DialogInterface.OnClickListener posListener, final DialogInterface.OnCancelListener cancelListener) {
        JDDialog dialog = JDDialogFactory.getInstance().createJdDialogWithStyle2(context, title, buttonText, msg);
        // posListener reaches the positive button through a MultiClickListener that also holds the
        // dialog. negListener reaches the negative button through its own wrapper.
        dialog.posButton.setOnClickListener(new MultiClickListener(2, posListener, dialog));
        dialog.negButton.setOnClickListener(new DialogPositiveClickListener(negListener, dialog));
        dialog.setOnCancelListener(cancelListener);
        return dialog;
    }

    @Override
    public EditDialogHolder getEditDialogHolder() {
        // Returns a new holder on each call, so every edit dialog's text is read from its own
        // holder and not from a shared one.
        return new EditDialogHolderImpl();
    }
}
