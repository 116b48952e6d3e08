package param;

/** Parameters of a WeChat pay request from the quick-pay page. */
public class WxPayParam extends RequestParam {
    public String returnUrl;
    public String sdkToken;
    public String needOpenAutoPay;
}
