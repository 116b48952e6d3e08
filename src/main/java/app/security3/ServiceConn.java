/*
 * Connects the binding of the detect service to the shared session and the init callback. On
 * connect, it registers a death listener, obtains the service interface and marks the session
 * connected before calling onReady. On disconnect, it clears the session and reports an error, so
 * later invokes fail the isInitSuccess check.
 */
package app.security3;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.jd.security.tee2.CcCallback;
import com.jd.security.tee.IMiSafetyDetectServer;

import java.util.Objects;

public final class ServiceConn implements ServiceConnection {

    public final TeeSession session;

    public final CcCallback callback;

    public ServiceConn(TeeSession teeSession, CcCallback ccCallback) {
        this.session = teeSession;
        this.callback = ccCallback;
    }

    @Override // android.content.ServiceConnection
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        CcCallback callback = this.callback;
        try {
            // Death is watched before the service is stored. If linking fails, the error is
            // reported and no service is stored, so session calls keep returning empty results.
            iBinder.linkToDeath(new BinderDeathListener(this), 0);
        } catch (RemoteException e) {
            callback.onError(-65522, e.getMessage());
            return;
        }
        // Use the local implementation if in-process, otherwise a remote proxy.
        IInterface localInterface = iBinder.queryLocalInterface("com.xiaomi.security.xsof.IMiSafetyDetectServer");
        IMiSafetyDetectServer detectService = localInterface != null && localInterface instanceof IMiSafetyDetectServer ? (IMiSafetyDetectServer) localInterface
                : new IMiSafetyDetectServer.DetectServerStub.DetectServerProxy(iBinder);
        TeeSession session = this.session;
        session.detectService = detectService;
        session.connected = true;
        // onReady is called only after the service and the flag are set, so the caller can invoke
        // right away.
        callback.onReady();
        Objects.toString(componentName);
    }

    @Override // android.content.ServiceConnection
    public final void onServiceDisconnected(ComponentName componentName) {
        TeeSession session = this.session;
        session.connected = false;
        session.detectService = null;
        // Until onServiceConnected runs again, isInitSuccess is false and invokes are refused.
        this.callback.onError(-65522, "Xiaomi security service disconnected");
        Objects.toString(componentName);
    }
}
