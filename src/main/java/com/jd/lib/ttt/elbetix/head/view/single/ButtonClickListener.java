/*
 * Routes a click by kind. Kind 0 passes the back-click callback, the head entity and the view to
 * BackView. Any other kind runs a dialog config's confirm listener, if one is set, and then
 * dismisses the check dialog.
 */
package com.jd.lib.ttt.elbetix.head.view.single;

import android.view.View;

import com.jd.lib.ttt.elbetix.head.interfaces.BackClickCallback;
import com.jd.lib.ttt.elbetix.head.model.TTTHeadEntity;
import com.jd.taronative.api.interfaces.ITNAppRouter;
import com.weltetia.common.ui.JDCheckDialog;
import com.weltetia.tracker.EventCollector;

/* Click listener whose action is selected by kind. */
public final class ButtonClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object argument;

    public ButtonClickListener(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                BackView.invokeBackClick((BackClickCallback) this.target, (TTTHeadEntity) this.argument, view);
                return;
            default:
                EventCollector.onViewPreClickedStatic(view);
                View.OnClickListener onClickListener = ((ITNAppRouter.DialogConfig) this.target).onConfirmClick;
                // The confirm listener runs while the dialog is still showing. Dismissal follows
                // in every case, including when no listener is set.
                if (onClickListener != null) {
                    onClickListener.onClick(view);
                }
                ((JDCheckDialog) this.argument).dismiss();
                return;
        }
    }
}
