package com.jd.lib.cashier.sdk.pay.aac.impl.interfaces;

/** The error part of a cashier page: shows the error view over the page content when the pay flow fails. */
public interface ICashierPayException extends ICashierPayHome {
    /** The page's skin changed. */
    void onChangeSkin();
}
