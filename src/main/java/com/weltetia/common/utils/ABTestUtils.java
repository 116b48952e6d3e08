package com.weltetia.common.utils;

import config.ConfigSwitch;

/** A/B experiment switches read from the mobile config, each with its default below. */
public final class ABTestUtils {
    private ABTestUtils() {
    }

    /** Large-screen (pad) layout compatibility. */
    public static boolean useLargeScreenCompat() {
        return ConfigSwitch.isEnabled("abTest", "largeScreenCompat", "enable", "0", "1");
    }

    /** Dialogs shown through the dialog-aware queue. */
    public static boolean shouldUseDialogAware() {
        return ConfigSwitch.isEnabled("abTest", "dialogAware", "enable", "0", "1");
    }

    /** Dialog-aware page for one scene, switched per scene under the same experiment. */
    public static boolean shouldUseDialogAware(String scene) {
        return ConfigSwitch.isEnabled("abTest", "dialogAware", scene, "0", "1");
    }

    /** Page jumps through the platform router: on unless the config turns it off (the app's router modules all need it). */
    public static boolean usePlatRouterJump() {
        return ConfigSwitch.isEnabled("abTest", "platRouterJump", "enable", "1", "1");
    }
}
