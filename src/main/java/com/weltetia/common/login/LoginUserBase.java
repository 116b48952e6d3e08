package com.weltetia.common.login;

import android.text.TextUtils;

import com.weltetia.common.utils.UserUtil;

/**
 * The signed-in user as the app sees it: whether someone is signed in and their pin. The sign-in
 * SDK is the source; after a sign-in the app saves the user here, after sign-out it clears it.
 */
public class LoginUserBase {
    private static volatile String userPin = "";
    private static volatile boolean loggedIn;

    /** Reads the current state from the sign-in SDK. */
    public static void init() {
        refresh();
    }

    private static void refresh() {
        loggedIn = UserUtil.getWJLoginHelper().hasLogin();
        String pin = UserUtil.getWJLoginHelper().getPin();
        userPin = loggedIn && pin != null ? pin : "";
    }

    public static boolean hasLogin() {
        return loggedIn && !TextUtils.isEmpty(userPin);
    }

    public static String getUserPin() {
        return userPin;
    }

    public static String getLoginUserName() {
        return userPin;
    }

    public static String getLoginName() {
        return loggedIn ? UserUtil.getWJLoginHelper().getUserAccount() : "";
    }

    /** Called after a sign-in completed: takes the new user from the sign-in SDK. */
    public static void saveInfoAfterLogin() {
        refresh();
    }

    public static void saveInfoAfterLogin(int loginType) {
        refresh();
    }

    public static void saveInfoAfterLogin(int loginType, int from) {
        refresh();
    }

    /** Forgets the signed-in user. */
    public static void logoutOnlineInfo() {
        loggedIn = false;
        userPin = "";
    }
}
