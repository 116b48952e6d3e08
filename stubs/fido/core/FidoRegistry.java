// Stand-in for the FIDO (fingerprint pay) SDK's registry: no authenticator is registered in this build, so an
// unregister is answered with a failure (ErrorReporter.NOT_REGISTERED) and nothing is sent.
package fido.core;

import android.app.Activity;
import android.os.Bundle;

import com.jdcn.fido.sdk.IFidoCallback;

public final class FidoRegistry {
    private FidoRegistry() {
    }

    public static void unregister(Activity activity, Bundle params, IFidoCallback callback) {
        if (callback != null) {
            callback.response(ErrorReporter.NOT_REGISTERED, "no authenticator registered");
        }
    }
}
