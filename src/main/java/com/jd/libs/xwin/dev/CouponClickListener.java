/*
 * A click listener that forwards the click and its view to one of three static handlers, chosen by
 * kind and given target cast to that handler's type.
 */
package com.jd.libs.xwin.dev;

import android.view.View;

import com.jd.libs.xwin.base.controller.XWinPageController;
import com.jd.xview.core.JDXViewRender;
import com.jd.xview.view.JDXViewUIComponentBaseView;
import com.weltetia.common.ui.address.UnCouponDialog;

/**
 * Routes a click to one of several handlers, chosen by {@code kind}.
 */
public final class CouponClickListener implements View.OnClickListener {

    public final Object target;

    public final int kind;

    public CouponClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {

        final Object target = this.target;

        // 0 runs the dev-tools exec-JS action on an XWinPageController and 1 an element click on a
        // JDXViewUIComponentBaseView; every other value confirms the dialog.
        switch (kind) {
            case 0 :
                DevToolsMenu.runExecJs(v, (XWinPageController) target);

                return;
            case 1 :
                JDXViewRender.onElementViewClicked((JDXViewUIComponentBaseView) target, v);

                return;

            default :
                UnCouponDialog.performConfirmClick((UnCouponDialog) target, v);
        }
    }
}
