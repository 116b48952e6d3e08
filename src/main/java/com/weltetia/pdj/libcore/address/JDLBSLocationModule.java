package com.weltetia.pdj.libcore.address;

import android.content.Context;

import com.jd.framework.json.JDJSONObject;
import com.weltetia.common.unification.router.CallBackWithReturnListener;
import com.weltetia.common.unification.router.builder.RouterEntry;

/**
 * The LBS address router module (router://JDLBSLocationModule/...): hands setLBSLocation
 * (source, lbsType, address JSON), getLBSLocation (source) and getRealTimeLBSLocation (source,
 * isForce) on to LbsAddressSDK, which answers the call's listener with the LbsAddressEntity JSON text.
 */
public class JDLBSLocationModule {

    public void setLBSLocation(Context context, JDJSONObject params, RouterEntry entry) {
        LbsAddressSDK.Companion.getInstance().setLBSLocation(params.optString("source"),
                params.optInt("lbsType"), params.optString("address"), listener(entry));
    }

    public void getLBSLocation(Context context, JDJSONObject params, RouterEntry entry) {
        LbsAddressSDK.Companion.getInstance().getLBSLocation(params.optString("source"), listener(entry));
    }

    public void getRealTimeLBSLocation(Context context, JDJSONObject params, RouterEntry entry) {
        LbsAddressSDK.Companion.getInstance().getRealTimeLBSLocation(params.optString("source"),
                params.optString("isForce"), listener(entry));
    }

    private static CallBackWithReturnListener listener(RouterEntry entry) {
        return entry != null && entry.callBackListener instanceof CallBackWithReturnListener
                ? (CallBackWithReturnListener) entry.callBackListener : null;
    }
}
