package com.jd.lib.cashier.sdk.core.paychannel.jdpay.param;

/**
 * Marks the platJDPayAcc request channel (its request keys are written where they are put).
 */
public interface JDPayPaymentACCParamKey {
}
