package com.jd.lib.cashier.sdk.pay.bean.monitor;

import cashier.request.BaseResponse;

/** The result part of the report of a pre-pay channel code that no payment route takes. */
public class PrePaymentCodeInvalidExceptionEntity extends BaseResponse {
}
