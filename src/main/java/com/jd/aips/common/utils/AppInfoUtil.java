package com.jd.aips.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/** The app's name as the system shows it. */
public final class AppInfoUtil {
    private AppInfoUtil() {
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }
}
