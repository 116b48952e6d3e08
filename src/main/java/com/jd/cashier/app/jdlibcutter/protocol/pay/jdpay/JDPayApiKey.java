package com.jd.cashier.app.jdlibcutter.protocol.pay.jdpay;

/** Marks the parts of the JD payment flow (its key names are written out where they are used). */
public interface JDPayApiKey {
}
