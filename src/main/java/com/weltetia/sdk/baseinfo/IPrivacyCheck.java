package com.weltetia.sdk.baseinfo;

/** Tells BaseInfo whether the user has accepted the privacy agreement. */
public interface IPrivacyCheck {
    boolean isUserAgreed();
}
