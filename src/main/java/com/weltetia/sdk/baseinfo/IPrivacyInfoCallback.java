package com.weltetia.sdk.baseinfo;

/** The signed-in user's pin, which privacy records name ("" when nobody is signed in). */
public interface IPrivacyInfoCallback {
    String getUserPin();
}
