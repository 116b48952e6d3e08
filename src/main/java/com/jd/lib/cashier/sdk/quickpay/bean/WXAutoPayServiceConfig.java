package com.jd.lib.cashier.sdk.quickpay.bean;

/** How a WeChat auto-payment's result is polled: how many times, how often (ms) and with what text. */
public class WXAutoPayServiceConfig {
    public int rollingTimes;
    public int rollingInterval;
    public String rollingText;
}
