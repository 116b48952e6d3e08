/*
 * Stand-in for the device fingerprint SDK: no fingerprint is collected, so there is none to give
 * (callers send their own "no fingerprint" value).
 */
package com.weltetia.common.login;

import android.content.Context;

public class DeviceFinger {

    private DeviceFinger() {
    }

    /** The device fingerprint; empty, as none is collected. */
    public static String getFinger(Context context) {
        return "";
    }
}
