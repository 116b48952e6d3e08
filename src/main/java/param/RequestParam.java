package param;

/** The order fields that the cashier's monitor reports carry. */
public class RequestParam {
    public String appId;
    public String orderId;
    public String orderType;
    public String orderPrice;
    public String paySign;
    public String orderTypeCode;
    public String groupOrders;
    public String combinedOrderId;
    public String paySourceId;
    public String channelCode;
    public String sceneFlag;
    public String channelStatus;
}
