/*
 * Routes a click to one of three targets by mode. Mode 0 forwards it to a hot zone view's
 * delegate, and mode 1 goes to a SettingPage's time layout handler. Any other mode presses back on
 * the cashier activity held by a CashierPopController. Mode 0 and the default report the click to
 * EventCollector first; mode 1 does not.
 */
package com.jd.xview.view;

import android.view.View;

import app.cashier.title.CashierPopController;
import com.jd.lib.cashier.sdk.pay.view.CashierPayActivity;
import com.weltetia.jdma.widget.setting.SettingPage;
import com.weltetia.tracker.EventCollector;

import util.ActivityUtil;

public final class ViewClickHandler implements View.OnClickListener {
    public final int mode;
    public final Object target;

    public ViewClickHandler(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                // The hot zone's click listener: tracker first, then the delegate.
                EventCollector.onViewPreClickedStatic(view);
                ((JDXViewUIComponentHotzoneView) this.target).dispatchClickEventToDelegate();
                return;
            case 1:
                ((SettingPage) this.target).onTimeLayoutClicked(view);
                return;
            default:
                CashierPopController cashierPopController = (CashierPopController) this.target;
                EventCollector.onViewPreClickedStatic(view);
                CashierPayActivity cashierPayActivity = cashierPopController.activity;
                // The back press runs only when ActivityUtil.isUsable accepts the controller's
                // activity; otherwise the click does nothing further.
                if (ActivityUtil.isUsable(cashierPayActivity)) {
                    cashierPayActivity.onBackPressed();
                    return;
                }
                return;
        }
    }
}
