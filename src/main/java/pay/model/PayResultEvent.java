package pay.model;

/**
 * The result of a full-cashier payment, posted to its view model after the success page is
 * known: the pay status, the success page and its style, the toasts and the values to hand on.
 */
public class PayResultEvent {
    public String resultType;
    public String channelTag;
    public String payStatus;
    public String successUrl;
    public String successUrlType;
    public String autoPayFlag;
    public String businessMapInfo;
    public String failToastText;
    public String successToastText;
    public String successDynamicStyle;
    public String touchstoneExpids;
    public String expLabel;
    public String pinLabelBuried;
}
