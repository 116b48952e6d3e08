package com.weltetia.common.permission;

import config.ConfigSwitch;

/** Whether location permission is asked per scene (remote switch; off unless configured). */
public final class LBSSceneSwitchHelper {
    private LBSSceneSwitchHelper() {
    }

    public static boolean isOpenLBSScene() {
        return ConfigSwitch.isEnabled("JDPrivacy", "lbsScene", "isOpen", "0", "1");
    }
}
