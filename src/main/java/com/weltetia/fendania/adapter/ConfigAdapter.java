package com.weltetia.fendania.adapter;

/**
 * The host's remote config, as the worker SDK reads its switches.
 */
public interface ConfigAdapter {

    boolean getConfigBooleanValue(String key, boolean defaultValue);

    String getConfigStringValue(String key, String defaultValue);

    int getConfigIntValue(String key, int defaultValue);
}
