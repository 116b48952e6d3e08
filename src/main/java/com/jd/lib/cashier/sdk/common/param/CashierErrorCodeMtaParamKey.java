package com.jd.lib.cashier.sdk.common.param;

/**
 * Marks the platPayErrorlog request (its request keys are written where they are put).
 */
public interface CashierErrorCodeMtaParamKey {
}
