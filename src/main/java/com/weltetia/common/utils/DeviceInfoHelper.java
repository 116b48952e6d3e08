package com.weltetia.common.utils;

import android.content.Context;

import com.weltetia.sdk.baseinfo.BaseInfo;

/**
 * The device's identifiers for reports: the device UUID and installation id that StatisticsReportUtil keeps,
 * and the Android id.
 */
public final class DeviceInfoHelper {
    private DeviceInfoHelper() {
    }

    public static String readDeviceUUID() {
        return StatisticsReportUtil.readDeviceUUID();
    }

    public static String getInstallationId(Context context) {
        return StatisticsReportUtil.readInstallationId();
    }

    public static String getAid() {
        return BaseInfo.getAndroidId();
    }

    /** Forgets the kept identifiers, so new ones are made on the next read. */
    public static void clearIds(Context context) {
        if (context != null) {
            context.getSharedPreferences("statistics_report", Context.MODE_PRIVATE).edit().clear().apply();
        }
    }
}
