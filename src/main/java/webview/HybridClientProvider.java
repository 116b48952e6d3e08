/*
 * Supplies the hybrid client; each get call builds a new InterveneReturnPlugin rather than reusing
 * one.
 */
package webview;

import com.jd.hybrid.protocol.Provider;
import com.jd.hybrid.protocol.client.IClient;
import com.weltetia.hybrid.plugins.InterveneReturnPlugin;

public final class HybridClientProvider implements Provider {
    public HybridClientProvider() {
    }

    @Override
    public final IClient get() {
        return new InterveneReturnPlugin();
    }
}
