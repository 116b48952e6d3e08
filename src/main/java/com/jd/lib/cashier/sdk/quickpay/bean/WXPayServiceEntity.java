package com.jd.lib.cashier.sdk.quickpay.bean;

import cashier.request.BaseResponse;

import com.jd.lib.cashier.sdk.core.model.CashierCommonPopConfig;
import com.jd.lib.cashier.sdk.core.paychannel.alipaycard.entity.AliPayCardLooperInfo;
import com.jd.lib.cashier.sdk.core.model.CashierToastInfo;
import com.jd.lib.cashier.sdk.core.paychannel.wxpay.entity.WXPayInfoEntity;

/**
 * The pay service's answer for a WeChat pay: the pay order, the WeChat pay request values, the
 * pay-state looper info and identity link, and on failure a popup or toast to show.
 */
public class WXPayServiceEntity extends BaseResponse {
    public String payOrderId;
    public WXPayInfoEntity payInfo;
    public AliPayCardLooperInfo looperInfo;
    public String identityInfoH5Link;
    public CashierCommonPopConfig commonPopupInfo;
    public CashierToastInfo toastInfo;
}
