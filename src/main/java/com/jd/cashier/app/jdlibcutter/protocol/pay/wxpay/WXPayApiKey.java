package com.jd.cashier.app.jdlibcutter.protocol.pay.wxpay;

/** Marks the parts of the WeChat payment flow (its key names are written out where they are used). */
public interface WXPayApiKey {
}
