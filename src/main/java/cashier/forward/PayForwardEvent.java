package cashier.forward;

/**
 * Where the pay page goes next, posted to PayViewModel's forward LiveData: forwardType "1" the pay
 * result (with the success page's fields), "2" a failed result, "3" the web cashier at mCashierUrl.
 */
public class PayForwardEvent {
    public String forwardType;
    public String mCashierUrl;
    public String payChannelCode;
    public String autoPayFlag;
    public String payStatus;
    public String successUrl;
    public String successUrlType;
    public String businessMapInfo;
    public String failToastText;
    public String successToastText;
    public String touchstoneExpids;
    public String expLabel;
    public String successDynamicStyle;
    public String payFailedRec;
    public boolean fromPayResult;
}
