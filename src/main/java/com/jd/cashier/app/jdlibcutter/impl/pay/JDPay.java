/*
 * Starts the JD Pay activity for a result, after putting the logged-in user's A2 value into the
 * caller's bundle under SESSIONKEY. Both overloads do nothing when the activity is null or
 * finishing, or when the bundle is null. The two-argument form always uses request code 10.
 */
package com.jd.cashier.app.jdlibcutter.impl.pay;

import android.app.Activity;
import android.os.Bundle;

import com.jd.cashier.app.jdlibcutter.protocol.pay.jdpay.IJDPay;
import com.jd.cashier.app.jdlibcutter.protocol.pay.jdpay.JDPayApiKey;
import com.weltetia.common.deeplinkhelper.DeeplinkJDpaySdkHelper;
import com.weltetia.common.utils.UserUtil;
import com.weltetia.corelib.utils.Log;

public class JDPay implements IJDPay, JDPayApiKey {
    private final static String TAG = "JDPay";

    @Override
    public void doPay(Activity activity, Bundle bundle) {
        if(activity != null && !activity.isFinishing() && bundle != null) {
            // Writes into the caller's own bundle, replacing any SESSIONKEY entry it already held.
            bundle.putString("SESSIONKEY", UserUtil.getWJLoginHelper().getA2());
            DeeplinkJDpaySdkHelper.startJDPayActivityForResult(activity, bundle, 10);
        }
    }

    @Override
    public void doPay(Activity activity, Bundle bundle, int requestCode) {
        if(activity != null && !activity.isFinishing() && bundle != null) {
            // Entries are listed only when debug logging is on, and before SESSIONKEY is added, so
            // only the caller's own entries appear.
            if(Log.D) {
                for(String key : bundle.keySet()) {
                    Log.d(TAG, "Key: " + key + ", Value: " + bundle.get(key));
                }
            }
            bundle.putString("SESSIONKEY", UserUtil.getWJLoginHelper().getA2());
            DeeplinkJDpaySdkHelper.startJDPayActivityForResult(activity, bundle, requestCode);
        }
    }
}
