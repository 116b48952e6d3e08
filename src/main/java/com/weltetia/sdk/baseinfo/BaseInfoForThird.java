package com.weltetia.sdk.baseinfo;

import android.os.Build;

/** Device facts handed to third-party SDKs; the argument names the SDK that asks. */
public final class BaseInfoForThird {
    private BaseInfoForThird() {
    }

    public static String getDeviceBrand(String sdk) {
        return Build.BRAND;
    }

    public static String getDeviceModel(String sdk) {
        return Build.MODEL;
    }

    public static String getDeviceManufacture(String sdk) {
        return Build.MANUFACTURER;
    }

    public static String getOSFingerprint(String sdk) {
        return Build.FINGERPRINT;
    }
}
