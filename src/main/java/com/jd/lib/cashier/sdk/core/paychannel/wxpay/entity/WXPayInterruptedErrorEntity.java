package com.jd.lib.cashier.sdk.core.paychannel.wxpay.entity;

import cashier.request.BaseResponse;

/** The result part of the report of an interrupted WeChat payment. */
public class WXPayInterruptedErrorEntity extends BaseResponse {
}
