package pay.model;

import com.jd.lib.cashier.sdk.quickpay.bean.WXAutoPayServiceConfig;

/**
 * The result of a payment started from the quick-pay page, posted to its view model: payStatus
 * "1" paid, "2" failed, "3" still to be queried; resultType "1" a result, "4" start WeChat
 * auto-pay polling.
 */
public class PayResultEvent2 {
    public String resultType;
    public String payStatus;
    public String payCode;
    public String channelId;
    public String scene;
    public String errorMsg;
    public String successToast;
    public String notifyKey;
    /** "0" opens the success page with url, "4" stays, any other value opens url when set. */
    public String jumpType;
    public String url;
    public String successDynamicStyle;
    public String touchstoneExpids;
    public String expLabel;
    public WXAutoPayServiceConfig wxAutoPayServiceConfig;
}
