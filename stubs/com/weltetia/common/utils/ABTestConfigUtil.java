// Stand-in for the A/B-test config service: no experiment is assigned to this install, so every
// experiment's config is absent (null).
package com.weltetia.common.utils;

import java.util.Map;

public final class ABTestConfigUtil {
    private ABTestConfigUtil() {
    }

    /** The experiment's key-value config, or null when the install is in no group of it. */
    public static Map<String, String> getABTestConfig(String experiment) {
        return null;
    }
}
