/*
 * Receives the sandbox install result. On success it finds the installed PA among the sandbox's
 * apps and registers the connect callback for it. Failures at each step go to the shared
 * CcCallback with a negative code. It relies on SandboxCc.sandbox having been set by bindSandbox
 * and on SandboxCc.sandboxPath naming the installed file.
 */
package app.sandbox;

import android.os.RemoteException;

import com.jd.security.tee2.CcCallback;
import com.jd.security.tee2.CodecUtils;
import com.jd.security.tee.SandboxInfo;
import com.oplus.privacysandbox.IInstallCallback;

import java.io.File;
import java.util.List;
import java.util.Objects;

public final class InstallCallbackStub extends IInstallCallback.Stub {
    public final ConnectCallbackStub connectCallback;
    public final CcCallback callback;

    public InstallCallbackStub(ConnectCallbackStub stub, CcCallback callback) {
        this.connectCallback = stub;
        this.callback = callback;
        attachInterface(this, "com.oplus.privacysandbox.IInstallCallback");
    }

    public final void handleInstallResult(int resultCode, String message) {
        CcCallback ccCallback = this.callback;
        // 65540 is presumably a success code
        if (resultCode != 65540) {
            // On failure the error text is followed by the file's SHA-1 and a semicolon, then,
            // when the file exists, by whether deleting it succeeded.
            File file = new File(SandboxCc.sandboxPath);

            StringBuilder sb = androidx.appcompat.view.menu.b_2.d(message, ";");
            sb.append(CodecUtils.sha1OfFile(file));
            sb.append(";");
            if (file.exists()) {
                boolean delete = file.delete();
                sb.append(delete);
            }

            String res = sb.toString();
            ccCallback.onError(resultCode, res);
            return;
        }

        try {
            List<Object> list = (List<Object>) SandboxCc.sandbox.listApps();

            if (list != null) {
                for (Object obj : list) {
                    SandboxInfo info = (SandboxInfo) obj;
                    String id = info.id;
                    // Only the first app with the PA package name is bound. If none matches, the
                    // loop ends and -65521 is reported.
                    if (Objects.equals(info.packageName, "com.jd.security.tee.pa")) {
                        bindPa(info);
                        return;
                    }
                }
            }

            ccCallback.onError(-65521, "jdpa is not found");
        } catch (RemoteException e) {
            ccCallback.onError(-65522, "failed to query pa info");
        } catch (Exception e2) {
            ccCallback.onError(-65529, e2.getMessage());
        }
    }

    public final void bindPa(SandboxInfo info) {
        // The version is recorded before registering, so getVersion shows it even if registration
        // then fails.
        SandboxCc.paVersion = info.version;
        CcCallback ccCallback = this.callback;
        try {
            SandboxCc.sandbox.register(info.id, this.connectCallback);
        } catch (RemoteException e) {
            // Re-enters the failure path with -65522, which differs from 65540, so "failed
            // connection" is reported together with the file's hash and deletion result.
            handleInstallResult(-65522, "failed connection");
        } catch (Exception e2) {
            ccCallback.onError(-65529, e2.getMessage());
        }
    }
}
