package com.jd.cashier.app.jdlibcutter.protocol.pay.wxpay;

import android.os.Bundle;

/**
 * The WeChat payment client of the host.
 */
public interface IWXPay {

    boolean isWXInstalled();

    boolean isWXSupported();

    void doWXPay(Bundle payParams, ICashierWxListener listener);
}
