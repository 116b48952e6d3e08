package com.jd.lib.cashier.sdk.core.paychannel.jdpay.entity;

import cashier.request.BaseResponse;

/**
 * The platJDPayAcc answer: the pay order and what the JD pay SDK is started with.
 */
public class JDPayPaymentACCEntity extends BaseResponse {
    public String payOrderId;
    public String appId;
    public String sdkParam;
    public String controllActionParam;
}
