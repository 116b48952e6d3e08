package app.cashier.title;

import android.view.View;

import com.jd.lib.cashier.sdk.pay.view.CashierPayActivity;
import com.weltetia.tracker.EventCollector;

import util.ActivityUtil;

/** The title's back button: leaves the cashier page as the system back key would. */
public final class BackClickListener implements View.OnClickListener {
    public final CashierTitleController controller;

    public BackClickListener(CashierTitleController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        EventCollector.onViewPreClickedStatic(view);
        CashierPayActivity activity = controller.activity;
        if (ActivityUtil.isUsable(activity)) {
            activity.onBackPressed();
        }
    }
}
