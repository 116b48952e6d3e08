/*
 * Holds one quick-pay activity and up to five result handlers so they can be torn down together.
 * onDestroy destroys each handler that is set and nulls its field, then drops the activity
 * reference. A second call does nothing, because the cleared fields are skipped.
 */
package resulthandler;

import com.jd.lib.cashier.sdk.core.lifecycle.IDestroy;
import com.jd.lib.cashier.sdk.quickpay.handler.CashierQuickPayResultCommonProxy;
import com.jd.lib.cashier.sdk.quickpay.handler.CashierQuickWxPrePayResultProxy;
import com.jd.lib.cashier.sdk.quickpay.handler.CashierQuickXJKPayResultProxy;
import com.jd.lib.cashier.sdk.quickpay.view.CashierQuickPayActivity;

/** The quick-pay page's result handlers of a pre-pay: WeChat or JD Pay (with AA and XJK), and the common one. */
public final class PayResultHandlerGroup implements IDestroy {
    public CashierQuickPayActivity activity;
    public CashierQuickWxPrePayResultProxy wxPrePayResultProxy;
    public JdPayResultHandler jdPayResultHandler;
    public JdAaPayResultHandler jdAaPayResultHandler;
    public CashierQuickXJKPayResultProxy xjkPayResultProxy;
    public CashierQuickPayResultCommonProxy commonResultProxy;

    @Override
    public void onDestroy() {
        // Each set handler gets its own onDestroy before its field is cleared; for the
        // QuickJdPayResultHandler subclasses this also clears their activity reference.
        if (wxPrePayResultProxy != null) {
            wxPrePayResultProxy.onDestroy();
            wxPrePayResultProxy = null;
        }
        if (jdPayResultHandler != null) {
            jdPayResultHandler.onDestroy();
            jdPayResultHandler = null;
        }
        if (jdAaPayResultHandler != null) {
            jdAaPayResultHandler.onDestroy();
            jdAaPayResultHandler = null;
        }
        if (xjkPayResultProxy != null) {
            xjkPayResultProxy.onDestroy();
            xjkPayResultProxy = null;
        }
        if (commonResultProxy != null) {
            commonResultProxy.onDestroy();
            commonResultProxy = null;
        }
        // Cleared last, after every handler has been destroyed.
        activity = null;
    }
}
