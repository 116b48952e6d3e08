package com.jd.lib.cashier.sdk.core.paychannel.alipaycard.entity;

/** How a card payment's result is polled: how many times, how often (ms) and with what text. */
public class AliPayCardLooperInfo {
    public int pollingTimes;
    public int pollingInterval;
    public String pollingText;
}
