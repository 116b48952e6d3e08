/*
 * Supplies the hybrid protocol with a client; each get call returns a new ErrorReportAdapter.
 */
package com.jd.libs.xwin;

import app.bridge3.ErrorReportAdapter;

import com.jd.hybrid.protocol.Provider;
import com.jd.hybrid.protocol.client.IClient;

public final class XWinClientProvider implements Provider {
    @Override
    public final IClient get() {
        return new ErrorReportAdapter();
    }
}
