/*
 * Turns a click on a positive button View into a DialogInterface.OnClickListener call with
 * BUTTON_POSITIVE, after first passing the click to EventCollector.
 */
package com.weltetia.hybrid.plugins;

import android.content.DialogInterface;
import android.view.View;

import com.weltetia.common.ui.JDDialog;
import com.weltetia.tracker.EventCollector;

public final class DialogPositiveClickListener implements View.OnClickListener {

    public final DialogInterface.OnClickListener listener;
    public final JDDialog dialog;

    public DialogPositiveClickListener(DialogInterface.OnClickListener listener, JDDialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        EventCollector.onViewPreClickedStatic(view);
        // The dialog passed here is the one fixed at construction, not one read from a holder at
        // click time.
        listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
    }
}
