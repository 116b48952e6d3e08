package cashier.event;

import com.jd.lib.cashier.sdk.core.model.CashierCommonPopConfig;

/**
 * A dialog the cashier page must show, posted to PayViewModel's show-dialog LiveData. At most one
 * config is set; PopDialogObserver shows the first set one in this order: the friend-pay toast,
 * the login dialog, the risk dialog, the common dialog.
 */
public class PayDialogEvent {
    public CashierCommonPopConfig friendPayPopConfig;
    public CashierCommonPopConfig loginPopConfig;
    public CashierCommonPopConfig riskPopConfig;
    public CashierCommonPopConfig commonPopConfig;
    /** The pay page's exception dialogs (pay password, order) and the presale combined-pay pop. */
    public CashierCommonPopConfig dfExceptionInfo;
    public CashierCommonPopConfig orderExceptionInfo;
    public CashierCommonPopConfig presaleCombinedPayPopup;
}
