package navigation;

import androidx.fragment.app.FragmentActivity;

import base.ViewState;
import pay.server.CashierPayServer;
import state.CashierState;

/**
 * The cashier page's navigator, bound to the state of the view model that made it (callers cast it
 * to their page's state type).
 */
public class PageNavigator {
    public ViewState state;

    /**
     * One poll of the WeChat auto-pay poller: asks the pay server whether the bound state's order
     * is paid, and returns the answer.
     */
    public boolean navigate(FragmentActivity activity, String queryType, String extra, String pollCount) {
        return CashierPayServer.isPaid(((CashierState) state).orderId, queryType, pollCount);
    }

    /**
     * Asks the pay server once whether the bound state's order is paid (queryType "1" after the
     * page comes back, "2" after a WeChat result), and returns the answer.
     */
    public boolean queryPayResult(FragmentActivity activity, String queryType) {
        return CashierPayServer.isPaid(((CashierState) state).orderId, queryType, "");
    }
}
