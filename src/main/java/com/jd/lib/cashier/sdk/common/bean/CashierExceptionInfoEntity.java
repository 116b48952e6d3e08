package com.jd.lib.cashier.sdk.common.bean;

/** A cashier request exception as reported: the scene, the server's code and message, and the extras. */
public class CashierExceptionInfoEntity {
    public String scene;
    public String code;
    public String errorMsg;
    public String resultCode;
    public CashierExceptionExtraParam extraParams;
}
