/*
 * Reports the display mode as a code. Elder mode is checked first, so it wins even when large font
 * is also on; otherwise the platform environment decides, and a missing environment counts as
 * standard.
 */
package com.weltetia.sdk.bmode.util;

import com.weltetia.jdsdk.IPlatformEnv;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.sdk.talritia.util.JDTalriTiaUtils;

/** The user's display mode as a code: "0" standard, "1" elder mode, "2" large font mode. */
public final class JDBModeUtils {
    public static final String MODE_STANDARD = "0";
    public static final String MODE_ELDER = "1";
    public static final String MODE_LARGE_FONT = "2";

    private JDBModeUtils() {
    }

    public static String getCurrentMode() {
        if (JDTalriTiaUtils.isTalriTia()) {
            return MODE_ELDER;
        }
        IPlatformEnv env = JdSdk.getInstance().getPlatformEnv();
        return env != null && env.isLargeFontMode() ? MODE_LARGE_FONT : MODE_STANDARD;
    }
}
