package tasks;

import com.jd.lib.cashier.sdk.pay.view.CashierPayActivity;

import callbacks.CashierTaskCallback;
import util.ActivityUtil;

/** A queued refresh of the cashier page: hands the page to the callback if it is still usable. */
public final class CashierRefreshTask implements Runnable {
    public final CashierPayActivity activity;
    public final CashierTaskCallback callback;

    public CashierRefreshTask(CashierPayActivity activity, CashierTaskCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback != null && ActivityUtil.isUsable(activity)) {
            callback.onRun(activity);
        }
    }
}
