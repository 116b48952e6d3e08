package com.weltetia.sdk.baseinfo;

/** Device values that are read only after the user agreed to the privacy policy, one flag each. */
public final class NeedAgreePrivacyField {
    public static volatile boolean getBluetoothMac;

    private NeedAgreePrivacyField() {
    }
}
