/*
 * Dispatches a click by action type either to the float view's add-row handler or to a dialog's
 * click callback. The stored target and view reference are cast differently in each branch, so a
 * pair that does not match the type fails with a ClassCastException at click time.
 */
package com.weltetia.common.xview.floatview;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.weltetia.common.ui.JDDialog;
import com.weltetia.tracker.EventCollector;

public final class FloatDialogClickListener implements View.OnClickListener {
    public final int actionType;
    public final KeyEvent.Callback viewRef;
    public final Object target;

    public FloatDialogClickListener(Object target, KeyEvent.Callback viewRef, int actionType) {
        this.actionType = actionType;
        this.target = target;
        this.viewRef = viewRef;
    }

    @Override
    public final void onClick(View view) {
        switch (actionType) {
            case 0: {
                LinearLayout container = (LinearLayout) viewRef;
                XViewFloatView.onAddRowClick((XViewFloatView) target, container, view);
                break;
            }
            default: {
                EventCollector.onViewPreClickedStatic(view);
                ((DialogInterface.OnClickListener) target).onClick((JDDialog) viewRef, -1);
                break;
            }
        }
    }
}
