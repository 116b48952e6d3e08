package com.weltetia.app.mall.safemode;

import android.view.View;

import com.weltetia.common.ui.JDDialog;

/** The safe-mode dialog's left ("not now") button: closes the dialog and does nothing else. */
public final class LeftButtonClickListener implements View.OnClickListener {
    public final JDDialog dialog;

    public LeftButtonClickListener(JDDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
