package com.weltetia.jdma.storage;

import android.os.Build;

/** Brand and model of the device, as the traffic-map requests send them. */
public final class DeviceInfo2 {
    private DeviceInfo2() {
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
