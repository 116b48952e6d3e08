// Stand-in for the verification SDK's privacy-info hook: the SDK asks the app for the device
// details it may read under the app's privacy rules.
package com.jd.verify;

public interface VerifyPrivacyInfoProxy {
    String getPrivacyAndroidId();

    String getPrivacyDeviceBrand();

    String getPrivacyDeviceModel();

    String getPrivacyLatitude();

    String getPrivacyLongitude();

    String getPrivacyScreen();

    String getPrivateOSRelease();
}
