// Stand-in for the FIDO (fingerprint pay) SDK's error reporter: there is no FIDO server here, so a failure is only
// answered to the caller's callback (ERROR with the place and message); pendingRequest holds the request in flight.
package fido.core;

import android.app.Activity;

import com.jdcn.fido.sdk.IFidoCallback;

import java.util.concurrent.atomic.AtomicReference;

public final class ErrorReporter {
    public static final int ERROR = -1;
    public static final int NOT_REGISTERED = -2;
    public static final AtomicReference<Object> pendingRequest = new AtomicReference<>();

    private ErrorReporter() {
    }

    public static void report(Activity activity, String where, Throwable e, String scene, IFidoCallback callback) {
        if (callback != null) {
            callback.response(ERROR, where + ": " + e);
        }
    }
}
