package com.weltetia.mpaas.mobile.config;

import com.weltetia.wireless.protocol.JDBaseProtocol;

/** Remote configuration as SDKs read it: the value at space/configName/key, or defaultValue. */
public interface JDMobileConfigProtocol extends JDBaseProtocol {
    String getConfig(String space, String configName, String key, String defaultValue);
}
