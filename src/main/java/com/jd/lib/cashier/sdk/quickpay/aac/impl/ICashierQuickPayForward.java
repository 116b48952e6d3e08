package com.jd.lib.cashier.sdk.quickpay.aac.impl;

/** The part of the quick-pay page that acts on pay results; it is released with the page. */
public interface ICashierQuickPayForward {
    void onDestroy();
}
