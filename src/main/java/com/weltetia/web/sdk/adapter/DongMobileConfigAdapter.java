package com.weltetia.web.sdk.adapter;

import java.util.Map;

/**
 * Gives the Dong core SDK the app's remote config.
 */
public abstract class DongMobileConfigAdapter implements IDongAdapter {

    /**
     * @return the key/value pairs of config {@code configName} in space {@code configGroup}, or
     * null
     */
    public abstract Map<String, String> getMobileConfig(String configGroup, String configName);
}
