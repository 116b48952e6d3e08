package com.weltetia.common.utils;

import android.content.Context;

import com.weltetia.app.mall.privacy.JDPrivacyManager;

/** Whether the user has accepted the privacy policy (state kept by JDPrivacyManager). */
public class JDPrivacyHelper {
    public static boolean isAcceptPrivacy(Context context) {
        return JDPrivacyManager.privacyAgreed;
    }
}
