/*
 * Binder stub that keeps the owning SandboxCc and the init callback for later use. It registers
 * its interface descriptor so in-process lookups return this object.
 */
package app.sandbox;

import com.jd.security.tee2.CcCallback;
import com.oplus.privacysandbox.IConnectCallback;

public final class ConnectCallbackStub extends IConnectCallback.Stub {
    public final CcCallback callback;
    public final SandboxCc sandboxCc;

    public ConnectCallbackStub(SandboxCc sandboxCc, CcCallback callback) {
        this.sandboxCc = sandboxCc;
        this.callback = callback;
        attachInterface(this, "com.oplus.privacysandbox.IConnectCallback");
    }
}
