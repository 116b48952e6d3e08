/*
 * Adapts the SDK configuration protocol to the app's JDMobileConfig singleton.
 */
package com.weltetia.app.mall;

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.mpaas.mobile.config.JDMobileConfigProtocol;

/** Gives SDKs the app's remote configuration. */
public final class MobileConfigProtocolImpl implements JDMobileConfigProtocol {
    @Override
    public String getConfig(String space, String configName, String key, String defaultValue) {
        // Passes all four arguments through unchanged; how the default is used is up to
        // JDMobileConfig.
        return JDMobileConfig.getInstance().getConfig(space, configName, key, defaultValue);
    }
}
