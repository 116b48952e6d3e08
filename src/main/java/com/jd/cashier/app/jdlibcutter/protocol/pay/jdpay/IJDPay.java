package com.jd.cashier.app.jdlibcutter.protocol.pay.jdpay;

import android.app.Activity;
import android.os.Bundle;

/**
 * Starts JD Pay for a payment described by the bundle.
 */
public interface IJDPay {

    void doPay(Activity activity, Bundle bundle);

    void doPay(Activity activity, Bundle bundle, int requestCode);
}
