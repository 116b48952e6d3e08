/*
 * Turns a dialog cancel into a call to the config's dismiss callback, then dismisses the dialog
 * itself.
 */
package com.weltetia.app.mall.taronativeImpl;

import android.content.DialogInterface;

import com.jd.taronative.api.interfaces.ITNAppRouter;
import com.weltetia.common.ui.JDDialog;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final ITNAppRouter.DialogConfig dialogConfig;

    public DialogCancelListener(final ITNAppRouter.DialogConfig dialogConfig) {
        this.dialogConfig = dialogConfig;
    }

    @Override
    public void onCancel(final DialogInterface iface) {
        // The callback runs before dismiss. The null check below only guards a null argument, and
        // a non-JDDialog argument fails the cast.
        dialogConfig.dismissCallback.onDismiss(iface);
        final JDDialog dialog = (JDDialog) iface;
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
