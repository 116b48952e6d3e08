package com.weltetia.common.utils;

import config.ConfigSwitch;

/**
 * Switches of the unified view style.
 */
public class UnViewUiUtils {

    /** The newer (14) button style, with smaller corners; off unless the remote switch is "1". */
    public static boolean isButtonUi14() {
        return ConfigSwitch.isEnabled("unification", "buttonUi14", "enable", "0", "1");
    }
}
