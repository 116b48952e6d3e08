package com.weltetia.jdsdk.config;

/**
 * Gateway hosts by key: a key set in the app's configuration names its own host, any other key
 * goes to the common gateway host.
 */
public final class HostConfig {
    private static final HostConfig INSTANCE = new HostConfig();

    public static HostConfig getInstance() {
        return INSTANCE;
    }

    public String getHost(String key) {
        return Configuration.getProperty(key, Configuration.getNgwHost());
    }
}
