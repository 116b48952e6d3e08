package report;

/** A pay parameter found invalid: the error code, the order and pay order, the channel and scene. */
public class ParamInvalidInfo {
    public String code;
    public String orderId;
    public String payOrderId;
    public String channelCode;
    public String sceneFlag;
}
