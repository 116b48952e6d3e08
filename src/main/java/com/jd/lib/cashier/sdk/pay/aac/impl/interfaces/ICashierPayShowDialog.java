package com.jd.lib.cashier.sdk.pay.aac.impl.interfaces;

/** The dialog part of a cashier page: shows the dialogs the pay flow asks for, until the page is destroyed. */
public interface ICashierPayShowDialog {
    void onDestroy();
}
