package com.weltetia.jdshare.sdk.utils;

import com.jd.stat.common.AppInfoUtils2;
import com.weltetia.jdshare.sdk.ShareConfig;

/**
 * The app's facts that share texts show.
 */
public final class AppInfoUtils {

    private AppInfoUtils() {
    }

    /** The app's label, "" when the share context is not set. */
    public static String getAppName() {
        return AppInfoUtils2.getAppName(ShareConfig.getContext());
    }
}
