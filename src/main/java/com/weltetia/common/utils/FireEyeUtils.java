package com.weltetia.common.utils;

import android.content.Context;

import com.jd.fireeye.security.fireeye.FireEye;
import com.weltetia.common.AppProperties;
import com.weltetia.jdsdk.JdSdk;

import org.json.JSONObject;

/**
 * Starts FireEye (install and activation attribution) and sends its activation report.
 */
public final class FireEyeUtils {

    public static void initFireEyeTrack() {
        FireEye.hasInit(JdSdk.getInstance().getApplicationContext(), AppProperties.getAppKey());
    }

    /**
     * Sends the activation report with the consent state; fromOpenApp marks a start by deeplink.
     */
    public static void reportFireEyeS(Context context, boolean fromOpenApp) {
        try {
            JSONObject json = new JSONObject();
            json.put("isFromOpenApp", fromOpenApp);
            json.put("isAgreePrivacy", JDPrivacyHelper.isAcceptPrivacy(context));
            FireEye.reportFireEye(json);
        } catch (Exception ignored) {
        }
    }
}
