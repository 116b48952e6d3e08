package supplier;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import app.json.CashierReporter;
import base.BaseViewModel2;
import base.ViewState;

import com.jd.lib.cashier.sdk.pay.bean.CashierPayEntity;

import cashier.param.ErrorCodeParam;
import cashier.state.PayState;
import errortype.ErrorViewType;
import jma.util.MivaRen;
import pay.server.CashierPayServer;
import payfail.PayFailData;

/**
 * View model of the pay page. Its state is a {@link PayState}; the live data carry the page's
 * events (forward, dialog, loading, failure) from the pay flow to the page.
 */
public class PayViewModel extends BaseViewModel2 {

    /** Failure events of the pay flow; each event is the error view's visibility and its type. */
    public static final class FailLiveData extends MutableLiveData<PayFailData> {
        public void postExceptionEvent(int visible, ErrorViewType errorViewType) {
            postValue(new PayFailData(visible, errorViewType));
        }
    }

    private final FailLiveData payFailLiveData = new FailLiveData();
    private final MutableLiveData payForwardLiveData = new MutableLiveData();
    private final MutableLiveData payShowDialogLiveData = new MutableLiveData();
    private final MutableLiveData wxAutoPayLoadingLiveData = new MutableLiveData();
    private final MutableLiveData cashierPayPageLoadingData = new MutableLiveData();
    private final MutableLiveData<CashierPayEntity> payPageLiveData = new MutableLiveData<>();

    public static PayViewModel create() {
        return new PayViewModel();
    }

    @Override
    public ViewState createState() {
        return new PayState();
    }

    @Override
    public PayState getState() {
        return (PayState) super.getState();
    }

    /**
     * Asks the cashier server again for the pay page of the state's order; source names what
     * asked (a refresh after an error, a dialog...). The page data, when the server has any, is
     * returned as its JSON text.
     */
    public String doCashierPayRequest(FragmentActivity activity, String source) {
        return CashierPayServer.requestPayPage(((PayState) getState()).orderId, source);
    }

    /**
     * Reports the cashier's error code of the param, with the state's order fields, to the
     * exception monitor.
     */
    public void doErrorCodeMtaRequest(FragmentActivity activity, ErrorCodeParam param) {
        CashierReporter.fillMonitorParam(getState(), param);
        String page = activity != null ? activity.getClass().getSimpleName() : "";
        MivaRen.reportException("errorCode", param.errorCode,
                page + " orderId=" + param.orderId + " channelCode=" + param.channelCode + " extraInfo=" + param.extraInfo,
                param.errorMessage);
    }

    public FailLiveData getPayFailLiveData() {
        return payFailLiveData;
    }

    public MutableLiveData getPayForwardLiveData() {
        return payForwardLiveData;
    }

    public MutableLiveData getPayShowDialogLiveData() {
        return payShowDialogLiveData;
    }

    public MutableLiveData getWxAutoPayLoadingLiveData() {
        return wxAutoPayLoadingLiveData;
    }

    public MutableLiveData getCashierPayPageLoadingData() {
        return cashierPayPageLoadingData;
    }

    /** The pay page's answers (the order and its channels), as BaseRequestHelper gets them. */
    public MutableLiveData<CashierPayEntity> getPayPageLiveData() {
        return payPageLiveData;
    }
}
