package com.jd.lib.cashier.sdk.quickpay.aac.impl;

/** The part of the quick-pay page that launches the payments; it is released with the page. */
public interface ICashierQuickPayPaying {
    void onDestroy();
}
