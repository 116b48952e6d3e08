package cashier.param;

import param.RequestParam;

/**
 * The platPayErrorlog request's values: the pay order and the pay's error code, SDK error code and
 * message (channel, order and scene from RequestParam).
 */
public class CashierErrorParam extends RequestParam {
    public String payOrderId;
    public String payErrorCode;
    public String paySdkErrorCode;
    public String payErrorMsg;
}
