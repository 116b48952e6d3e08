/*
 * Holds a CashierQuickPayActivity reference for a pay helper and drops it when onDestroy is
 * called.
 */
package app.quickpay;

import com.jd.lib.cashier.sdk.core.lifecycle.IDestroy;
import com.jd.lib.cashier.sdk.quickpay.view.CashierQuickPayActivity;

public final class ActivityHolder implements IDestroy {
    public CashierQuickPayActivity activity;

    @Override
    public final void onDestroy() {
        if (activity != null) {
            activity = null;
        }
    }
}
