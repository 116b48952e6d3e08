package com.weltetia.app.mall.bundle.nortenor.entity;

/** The order and tracing extras of a pay-complete page exception report. */
public class NorteNorExceptionExtraParam {
    public String appId;
    public String orderId;
    public String orderType;
    public String orderPrice;
    public String groupOrders;
    public String combinedOrderId;
    public String bizErrCode;
    public String tracerId;
    public String appSource;
}
