package pay.wxpay;

import pay.core.PayRequest;

/** What WeChat pay is started with: the prepay order's signed fields and the pay context's key. */
public class WXPayParam extends PayRequest {
    public String sign;
    public String prepayId;
    public String nonceStr;
    public String partnerId;
    public String timeStamp;
    public String packageValue;
    public String key;
}
