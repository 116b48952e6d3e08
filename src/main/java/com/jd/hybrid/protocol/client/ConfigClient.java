/*
 * Abstract configuration lookups that the app's subclass fills. Each getter takes a key and a
 * caller-supplied default, and the space and JSON variants add a space or a JSON field name.
 */
package com.jd.hybrid.protocol.client;

import java.util.Map;

/**
 * The container's remote configuration, as the app provides it.
 */
public abstract class ConfigClient implements IClient {

    public abstract String getString(String key, String defValue);

    public abstract int getInt(String key, int defValue);

    public abstract boolean getBoolean(String key, boolean defValue);

    public abstract String getJsonValue(String key, String jsonName, String defValue);

    public abstract String getSpaceConfig(String spaceName, String key, String jsonName, String def);

    public abstract Map<String, String> getConfigs(String key);
}
