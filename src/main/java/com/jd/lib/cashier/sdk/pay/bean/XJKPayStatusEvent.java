package com.jd.lib.cashier.sdk.pay.bean;

/** The XJK (wallet) payment status broadcast: "0" success, "1" processing, "2" failed, "3"/"4" final. */
public class XJKPayStatusEvent {
    public String orderId;
    public String xjkPayStatus;
}
