package com.jd.lib.cashier.sdk.quickpay.param;

/**
 * Marks the platWXAutoPay request channel (its request keys are written where they are put).
 */
public interface WXAutoPayServiceParamKey {
}
