package com.jd.lib.cashier.sdk.common.bean;

/** The order, tracing and app extras of a cashier request exception report. */
public class CashierExceptionExtraParam {
    public String appId;
    public String orderId;
    public String orderType;
    public String orderPrice;
    public String groupOrders;
    public String combinedOrderId;
    public String sceneFlag;
    public String bizErrCode;
    public String tracerId;
    public String fatal;
    public String appSource;
    public String isBeta;
}
