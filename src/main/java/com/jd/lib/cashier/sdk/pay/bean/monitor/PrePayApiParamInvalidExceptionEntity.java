package com.jd.lib.cashier.sdk.pay.bean.monitor;

import cashier.request.BaseResponse;

/** The result part of the pay-parameter-invalid exception report. */
public class PrePayApiParamInvalidExceptionEntity extends BaseResponse {
}
