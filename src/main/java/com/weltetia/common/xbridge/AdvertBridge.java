/*
 * Exposes one string preference to web page JavaScript, so scripts can read or overwrite the value
 * stored under spKEY; any storage exception is printed, and a read then falls back to an empty
 * string.
 */
package com.weltetia.common.xbridge;

import android.webkit.JavascriptInterface;

import com.weltetia.jdsdk.utils.SharedPreferencesUtil;

public class AdvertBridge {

    public AdvertBridge() {
    }

    public static String spKEY = "appAdverSwitch";

    @JavascriptInterface
    public String getAdvertSwitch() {
        try{
            return SharedPreferencesUtil.getString(spKEY, "");
        } catch(Exception e) {
            e.printStackTrace();
        }
        return  "";
    }

    @JavascriptInterface
    public void setAdvertSwitch(String message) {
        try {
            SharedPreferencesUtil.putString(spKEY, message);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

}
