package cashier.state;

import base.ViewState;

/**
 * State of the pay page: the order being paid and the page's progress flags.
 */
public class PayState extends ViewState {
    public String appId;
    public String orderId;
    public String orderType;
    public String orderTypeCode;
    public String orderPrice;
    public String paySourceId;
    public String paySource;
    public String paySign;
    public String inputPayPwdType;
    public String payChannelCodeHandleCardTypeCode;
    public String extendNextPageJumpHost;
    public boolean isPageCreated;
    public boolean isDialogStyle;
    public boolean delayLoadingDismiss;
    public boolean resetQuerying;
    public boolean payAllowed;
    /** The order that the abnormal-order toast names (reported as abnormalorderno). */
    public String payInfo;
    /** The page's extra info sent with error-code reports. */
    public String extraInfo;
}
