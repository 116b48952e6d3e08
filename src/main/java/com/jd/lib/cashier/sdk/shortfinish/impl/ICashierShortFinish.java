package com.jd.lib.cashier.sdk.shortfinish.impl;

/** The part of the short-finish page that acts on the pay result; it is released with the page. */
public interface ICashierShortFinish {
    void onDestroy();
}
