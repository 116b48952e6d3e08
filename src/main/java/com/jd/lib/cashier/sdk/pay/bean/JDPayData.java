package com.jd.lib.cashier.sdk.pay.bean;

/** The data part of the JD Pay SDK's result: the page to open next. */
public class JDPayData {
    public String jumpUrl;
}
