/*
 * Turns a click on a dialog's negative button View into a DialogInterface.OnClickListener call
 * with BUTTON_NEGATIVE, after first passing the click to EventCollector.
 */
package com.weltetia.hybrid.plugins;

import android.content.DialogInterface;
import android.view.View;

import com.weltetia.tracker.EventCollector;

public final class DialogNegativeClickListener implements View.OnClickListener {

    public final DialogInterface.OnClickListener listener;
    public final EditDialogHolderImpl dialogHolder;

    public DialogNegativeClickListener(EditDialogHolderImpl dialogHolder,
                                DialogInterface.OnClickListener listener) {
        this.dialogHolder = dialogHolder;
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        EventCollector.onViewPreClickedStatic(view);
        // dialogHolder.dialog is read on each click, so the listener gets whatever dialog the
        // holder has at that moment.
        listener.onClick(dialogHolder.dialog, DialogInterface.BUTTON_NEGATIVE);
    }
}
