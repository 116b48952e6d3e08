/*
 * Routes a click by kind. Kind 0 forwards the clicked view to an OuterIconHolder's icon handler.
 * Any other kind treats the target as a Dialog and passes it, with the view, to
 * TaroNativeUtils.dismissDialog.
 */
package com.jd.lib.ttt.elbetix.head.view.single;

import android.app.Dialog;
import android.view.View;

import com.jd.taronative.utils.TaroNativeUtils;

/* Click listener whose action is selected by kind. */
public final class ViewClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ViewClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ((OuterIconHolder) this.target).onIconClick(view);
                return;
            default:
                TaroNativeUtils.dismissDialog((Dialog) this.target, view);
                return;
        }
    }
}
