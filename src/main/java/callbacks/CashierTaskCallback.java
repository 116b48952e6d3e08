package callbacks;

import androidx.lifecycle.ViewModelProvider;

import com.jd.lib.cashier.sdk.pay.view.CashierPayActivity;

import supplier.PayViewModel;

/** The work of a queued cashier refresh: asks for the pay page again, as on resume. */
public class CashierTaskCallback {
    public void onRun(CashierPayActivity activity) {
        new ViewModelProvider(activity).get(PayViewModel.class).doCashierPayRequest(activity, "onResume");
    }
}
