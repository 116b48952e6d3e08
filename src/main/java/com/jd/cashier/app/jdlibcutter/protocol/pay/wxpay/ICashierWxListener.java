package com.jd.cashier.app.jdlibcutter.protocol.pay.wxpay;

/**
 * Told when a WeChat payment could not be started or was cut short.
 */
public interface ICashierWxListener {

    void interruptPayStatus(String status);
}
