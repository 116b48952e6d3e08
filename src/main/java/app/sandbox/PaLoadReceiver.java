/*
 * Completes PA loading for OppoSandboxCc. On success it records the PA version code, wraps the
 * returned binder as IPAInterface and signals readiness. On failure it reports -65536. The
 * interface and tag are stored in static OppoSandboxCc state, so they outlive this receiver.
 */
package app.sandbox;

import android.os.IBinder;
import android.os.IInterface;
import android.os.OutcomeReceiver;

import com.jd.security.tee2.CcCallback;
import com.jd.security.tee.IPAInterface;
import com.oplus.sandbox.SandboxException;
import com.oplus.sandbox.SandboxedPA;

/**
 * Receiver for PA loading results.
 * Handles the asynchronous response from the Sandbox framework.
 */
public final class PaLoadReceiver implements OutcomeReceiver<SandboxedPA, SandboxException> {

    public final CcCallback callback;
    public final OppoSandboxCc oppoSandboxCc;

    public PaLoadReceiver(OppoSandboxCc outerCc, CcCallback callback) {
        this.oppoSandboxCc = outerCc;
        this.callback = callback;
    }

    @Override
    public void onError(SandboxException sandboxException) {
        // The error text puts the code directly after the message with no separator, so message
        // "busy" with code 3 gives "loadPA error busy3".
        sandboxException.getErrorMessage();
        sandboxException.getErrorCode();

        // Report load failure
        this.callback.onError(-65536, "loadPA error " + sandboxException.getErrorMessage() + sandboxException.getErrorCode());
    }

    @Override
    public void onResult(SandboxedPA sandboxedPA) {
        sandboxedPA.getPAVersionCode();

        // Save version code
        OppoSandboxCc.setExtraTag(String.valueOf(sandboxedPA.getPAVersionCode()));

        // Extract and verify the binder interface
        IBinder iBinder = sandboxedPA.getInterface();
        if (iBinder != null) {
            try {
                // Wrap binder as interface object
                IInterface localInterface = iBinder.queryLocalInterface("com.jd.security.tee.IPAInterface");
                // A same-process binder yields its local object. Otherwise calls go through a
                // Proxy over the binder.
                OppoSandboxCc.setPa(localInterface instanceof IPAInterface
                        ? (IPAInterface) localInterface
                        : new IPAInterface.Stub.Proxy(iBinder));

                if (OppoSandboxCc.getPa() == null) {
                    // Notify library error if interface conversion fails
                    this.callback.onError(-65529, "Binder interface conversion failed");
                    return;
                }
            } catch (Exception e) {

                this.callback.onError(-65529, "Null binder reference: " + e.getMessage());
                return;
            }
        }

        // The callback is told ready first, then background initialisation starts, and only then
        // is the shared state marked ready.
        callback.onReady();
        oppoSandboxCc.initInBackground();
        OppoSandboxCc.getCcState().markReady();
    }
}
