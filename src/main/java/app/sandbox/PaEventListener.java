/*
 * Listens for sandbox events and starts the PA install only when event 4097 arrives with no
 * message. It hands the file at SandboxCc.sandboxPath to the sandbox together with the install
 * callback. Other events are ignored, and 4097 with a message is reported as error -65529 carrying
 * that message.
 */
package app.sandbox;

import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.jd.security.tee2.CcCallback;
import com.oplus.privacysandbox.IEventListener;

import java.io.File;
import java.io.IOException;

public final class PaEventListener extends IEventListener.Stub {
    public final CcCallback callback;
    public final InstallCallbackStub installCallback;

    public PaEventListener(CcCallback callback, InstallCallbackStub stub) {
        this.callback = callback;
        this.installCallback = stub;
        attachInterface(this, "com.oplus.privacysandbox.IEventListener");
    }

    @Override
    public void onEvent(int eventCode, String message) {
        CcCallback ccCallback = this.callback;
        Integer.toHexString(eventCode);

        // Only event 4097 triggers installing the PA file
        if (eventCode != 4097) {
            return;
        }
        if (message == null || message.isEmpty()) {
            File file = new File(SandboxCc.sandboxPath);
            try {
                // The descriptor is closed once install returns. A missing or unreadable file
                // throws an IOException reported as -65530, and a failed binder call is reported
                // as -65522.
                try (ParcelFileDescriptor fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)) {
                    SandboxCc.sandbox.install(fileDescriptor, installCallback);
                }
            } catch (IOException e) {
                ccCallback.onError(-65530, e.getMessage());
            } catch (RemoteException e) {
                ccCallback.onError(-65522, e.getMessage());
            }
        } else {
            ccCallback.onError(-65529, message);
        }
    }
}
