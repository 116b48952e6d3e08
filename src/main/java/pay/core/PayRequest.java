package pay.core;

import param.RequestParam;

/** Parameters of one payment launch: the order fields plus the pay order id and pay type. */
public class PayRequest extends RequestParam {
    public String payOrderId;
    public String payType;
}
