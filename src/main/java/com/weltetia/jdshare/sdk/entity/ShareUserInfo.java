package com.weltetia.jdshare.sdk.entity;

/**
 * The user as the share screens see them: account pin and whether they are signed in.
 */
public class ShareUserInfo {
    public final String pin;
    public final boolean isLogin;

    public ShareUserInfo(String pin, boolean isLogin) {
        this.pin = pin;
        this.isLogin = isLogin;
    }
}
