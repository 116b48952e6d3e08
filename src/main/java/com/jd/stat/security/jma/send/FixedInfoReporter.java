package com.jd.stat.security.jma.send;

import com.jd.stat.common.utils.PreferenceUtils;

/** Keeps the fixedinfo payload whose upload failed, so it can be sent again later. */
public final class FixedInfoReporter {
    private FixedInfoReporter() {
    }

    public static void cacheFailedData(String data) {
        PreferenceUtils.putString("fixedinfo_failed_data", data);
    }
}
