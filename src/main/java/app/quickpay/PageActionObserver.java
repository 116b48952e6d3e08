package app.quickpay;

import com.jd.lib.cashier.sdk.core.lifecycle.IDestroy;
import com.jd.lib.cashier.sdk.quickpay.view.CashierQuickPayActivity;

/** Starts the quick-pay page's payment by its channel; finishes the page when none can start. */
public final class PageActionObserver implements IDestroy {
    public CashierQuickPayActivity activity;

    /** No payment could be started: the page closes. */
    public final void finishPage() {
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public final void onDestroy() {
        activity = null;
    }
}
