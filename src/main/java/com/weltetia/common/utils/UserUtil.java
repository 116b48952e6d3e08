package com.weltetia.common.utils;

import com.weltetia.common.frame.IMyActivity;
import com.weltetia.common.login.LoginUserBase;

import jd.wjlogin_sdk.common.WJLoginHelper;

/** Access to the sign-in SDK helper of this app and the sign-out of the current user. */
public class UserUtil {
    /** The app's id at the sign-in service. */
    private static final short JD_LOGIN_APP_ID = 100;
    private static WJLoginHelper helper;

    public static synchronized WJLoginHelper getWJLoginHelper() {
        if (helper == null) {
            helper = new WJLoginHelper();
        }
        return helper;
    }

    public static short getJdLoginAppId() {
        return JD_LOGIN_APP_ID;
    }

    /** Signs the user out and drops the signed-in state kept by LoginUserBase. */
    public static void onLogout(IMyActivity activity) {
        LoginUserBase.logoutOnlineInfo();
    }
}
