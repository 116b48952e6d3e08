package com.jd.lib.cashier.sdk.pay.bean;

/** The JD Pay SDK's result as JSON: its error message, whether to show it, and the result data. */
public class JDPayEvent {
    public String errorMessage;
    public boolean ignoreErrorMessage;
    public JDPayData data;
}
