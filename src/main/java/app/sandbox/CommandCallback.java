/*
 * Adapts the sandboxed component's binder callback to a BridgeCallback. A numeric result becomes
 * hex text bytes, and an error is forwarded with its original code and a fixed message.
 */
package app.sandbox;

import com.jd.security.tee.IPACallback;

import java.nio.charset.StandardCharsets;

public final class CommandCallback extends IPACallback.Stub {
    public final BridgeCallback callback;
    public final SandboxBridge bridge;

    public CommandCallback(final SandboxBridge bridge, final BridgeCallback callback) {
        super();
        this.bridge = bridge;
        this.callback = callback;
    }

    @Override
    public final void onResult(final int state) {
        // Lowercase hex without leading zeros: state 26 gives "1a", which is sent as the two UTF-8
        // bytes of that text.
        final String hex = Integer.toHexString(state);
        final byte[] result = hex.getBytes(StandardCharsets.UTF_8);
        callback.onFinished(result);
    }

    @Override
    public final void onError(final int errorCode) {
        bridge.getClass();
        callback.onError(errorCode, "invoke OppoSoftwareSandBox error");
    }
}
