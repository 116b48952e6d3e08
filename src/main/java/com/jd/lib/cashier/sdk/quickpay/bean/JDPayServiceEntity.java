package com.jd.lib.cashier.sdk.quickpay.bean;

import cashier.request.BaseResponse;

import com.jd.lib.cashier.sdk.core.model.CashierCommonPopConfig;
import com.jd.lib.cashier.sdk.core.model.CashierToastInfo;

/**
 * The pay service's answer for a JD pay: the pay order, what the pay SDK is started with
 * (appId, sdkParam, controllActionParam, xjkTransferUrl), and on failure a popup or toast to show.
 */
public class JDPayServiceEntity extends BaseResponse {
    public String payOrderId;
    public String appId;
    public String sdkParam;
    public String controllActionParam;
    public String xjkTransferUrl;
    public CashierCommonPopConfig commonPopupInfo;
    public CashierToastInfo toastInfo;
}
