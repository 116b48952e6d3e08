// Stand-in for the verification (captcha) SDK: there is no captcha in this build, so nothing is
// preloaded and a started verification never shows a check or calls back.
package com.jd.verify;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

public final class Verify {
    private static final Verify INSTANCE = new Verify();

    private Verify() {
    }

    public static Verify getInstance() {
        return INSTANCE;
    }

    public static void setLog(boolean log) {
    }

    public static PreLoader preLoad(Context context) {
        return new PreLoader();
    }

    public void isShowToast(boolean show) {
    }

    public void setProxy(VerifyExtendProxy proxy) {
    }

    public void setPrivacyInfoProxy(VerifyPrivacyInfoProxy proxy) {
    }

    public void setParamProxy(VerifyParamProxy proxy) {
    }

    public void initCommon(Activity activity, JSONObject params, VerifyCallback callback) {
    }

    public void free() {
    }
}
