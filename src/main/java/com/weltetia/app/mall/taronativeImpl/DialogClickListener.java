/*
 * Click handler for a dialog's cancel button. It records the click, runs the config's optional
 * cancel action, then closes the dialog.
 */
package com.weltetia.app.mall.taronativeImpl;

import android.view.View;

import com.jd.taronative.api.interfaces.ITNAppRouter;
import com.weltetia.common.ui.JDCheckDialog;
import com.weltetia.tracker.EventCollector;

public final class DialogClickListener implements View.OnClickListener {
    public final ITNAppRouter.DialogConfig dialogConfig;
    public final JDCheckDialog dialog;

    public DialogClickListener(final ITNAppRouter.DialogConfig dialogConfig, final JDCheckDialog dialog) {
        this.dialogConfig = dialogConfig;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Tracking runs first, so the click is recorded even if the cancel action later throws.
        EventCollector.onViewPreClickedStatic(view);
        if (dialogConfig.onCancelClick != null) {
            dialogConfig.onCancelClick.onClick(view);
        }
        // The dialog is dismissed whether or not a cancel action was set.
        dialog.dismiss();
    }
}
