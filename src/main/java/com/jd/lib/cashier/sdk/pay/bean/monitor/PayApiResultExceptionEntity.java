package com.jd.lib.cashier.sdk.pay.bean.monitor;

import cashier.request.BaseResponse;

/** The result part of the pay-SDK-result exception report: the shown and raw messages and the pay parameters. */
public class PayApiResultExceptionEntity extends BaseResponse {
    public String showMsg;
    public String params;

    public PayApiResultExceptionEntity(String showMsg, String errorMsg, String params) {
        this.showMsg = showMsg;
        this.errorMsg = errorMsg;
        this.params = params;
    }
}
