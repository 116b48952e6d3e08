// Stand-in for the app's system-bug workarounds (com.weltetia.app.mall.bugfix): the fixes that hook system services
// through reflection are not rebuilt. Their remote switches are read; no hook is installed.
package com.weltetia.app.mall.bugfix;

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;

public class BugFixManager {
    public static volatile boolean amsFixEnabled;
    public static volatile boolean pmsFixEnabled;
    public static volatile boolean vivoAsyncTaskFixEnabled;

    /** Reads the switches of the workarounds ("1" turns one on). */
    public static void updateConfig() {
        JDMobileConfig config = JDMobileConfig.getInstance();
        amsFixEnabled = "1".equals(config.getConfig("JDStartup", "bugFix", "amsFix", "0"));
        pmsFixEnabled = "1".equals(config.getConfig("JDStartup", "bugFix", "pmsFix", "0"));
        vivoAsyncTaskFixEnabled = "1".equals(config.getConfig("JDStartup", "bugFix", "vivoAsyncTaskFix", "0"));
    }
}
