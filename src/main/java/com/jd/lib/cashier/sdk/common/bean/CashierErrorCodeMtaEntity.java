package com.jd.lib.cashier.sdk.common.bean;

import cashier.request.BaseResponse;

/**
 * The answer to a platPayErrorlog report (code and error only).
 */
public class CashierErrorCodeMtaEntity extends BaseResponse {
}
