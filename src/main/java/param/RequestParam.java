package param;

import java.util.List;

/** The order fields that every cashier request (and its monitor report) carries. */
public class RequestParam {
    public String appId;
    public String orderId;
    public String orderType;
    public String orderPrice;
    public String paySign;
    public String orderTypeCode;
    public List<Object> groupOrders;
    public String combinedOrderId;
    public String paySourceId;
    public String channelCode;
    public String channelStatus;
    public String sceneFlag;
}
