package com.jd.stat.security;

import android.text.TextUtils;

import com.jd.stat.common.utils.StringUtil;

/**
 * Switches of the security module delivered through the host's mobile config (namespace JDJMA,
 * space "dynamicConfig"). When the host has set a mobile config they take precedence over the
 * defaults of {@link SecurityConfig}.
 */
public final class DynamicConfig {

    private static final String SPACE = "dynamicConfig";

    private DynamicConfig() {
    }

    /** True once the host has set a mobile config. */
    public static boolean isAvailable() {
        return SdkGlobalContext.hasMobileConfig();
    }

    /** Screen-record reports are sent only when the config says "1". */
    public static boolean isScreenRecordReportEnabled() {
        return "1".equals(SdkGlobalContext.getConfig(SPACE, "screenRecordReport", "0"));
    }

    /** True when key is one of the comma-separated keys of "disabledFeatures". */
    public static boolean isFeatureDisabled(String key) {
        String disabled = SdkGlobalContext.getConfig(SPACE, "disabledFeatures", "");
        if (TextUtils.isEmpty(disabled) || TextUtils.isEmpty(key)) {
            return false;
        }
        return StringUtil.split(disabled, ",").contains(key);
    }
}
