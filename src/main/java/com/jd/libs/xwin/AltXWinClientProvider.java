/*
 * Supplies the hybrid protocol with a client; each get call builds a new ConfigAdapterClient.
 */
package com.jd.libs.xwin;

import app.bridge3.ConfigAdapterClient;

import com.jd.hybrid.protocol.Provider;
import com.jd.hybrid.protocol.client.IClient;

public final class AltXWinClientProvider implements Provider {
    @Override
    public final IClient get() {
        return new ConfigAdapterClient();
    }
}
