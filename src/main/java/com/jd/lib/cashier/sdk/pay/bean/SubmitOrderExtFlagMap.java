package com.jd.lib.cashier.sdk.pay.bean;

/** The order-submission flags the pay page is handed (as JSON): "1" marks an order from a JinCai goods page. */
public class SubmitOrderExtFlagMap {
    public String isGoodsDetailJinCaiFlag;
}
