package com.jd.lib.cashier.sdk.quickpay.param;

/**
 * Marks the JD pay service request channel (its request keys are written where they are put).
 */
public interface JDPayServiceParamKey {
}
