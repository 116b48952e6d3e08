package com.jd.hybrid.protocol;

import com.jd.hybrid.protocol.client.IClient;

/**
 * Makes the client that the app registers for one client type (see registry.PluginRegistry).
 */
public interface Provider {
    IClient get();
}
