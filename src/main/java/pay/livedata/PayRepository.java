package pay.livedata;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import pay.model.PayResultEvent2;
import pay.server.CashierPayServer;
import state.CashierState;
import viewmodel.CashierPayViewModel;

/**
 * The pay result that the cashier page observes. Raw, because the pay flows post their own result
 * event types into it.
 */
@SuppressWarnings("rawtypes")
public class PayRepository extends MutableLiveData {

    /**
     * Asks the pay server whether the page's order is paid (one poll of a pay-status poller). Only
     * a paid order would change the page; the answer is returned.
     */
    public boolean queryPayStatus(FragmentActivity activity, String queryType, String extra, String pollCount) {
        CashierState state = (CashierState) new ViewModelProvider(activity).get(CashierPayViewModel.class).getState();
        return CashierPayServer.isPaid(state.orderId, queryType, pollCount);
    }

    /**
     * Ends the current payment without a result: the page gets an event of result type "2",
     * which takes it back to the cashier.
     */
    @SuppressWarnings("unchecked")
    public void finishPay() {
        PayResultEvent2 event = new PayResultEvent2();
        event.resultType = "2";
        postValue(event);
    }

    /**
     * The success page could not be had: the page gets a failed result (result type "2", pay
     * status "2"), which takes it back to the cashier.
     */
    @SuppressWarnings("unchecked")
    public void postError() {
        PayResultEvent2 event = new PayResultEvent2();
        event.resultType = "2";
        event.payStatus = "2";
        postValue(event);
    }
}
