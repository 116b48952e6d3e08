package com.jd.lib.cashier.sdk.common.dialog.interfaces;

/** The buttons of the order-exception (secure) dialog: each gets its op type and its url. */
public interface SecureExceptionDialogCallback {
    void onLeftBtnListener(String opType, String url);

    void onRightBtnListener(String opType, String url);
}
