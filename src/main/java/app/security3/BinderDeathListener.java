/*
 * Reacts to the death of the detect service's binder. It marks the shared session disconnected and
 * drops its service, so later session calls return empty results, then reports error -65529 to the
 * init callback.
 */
package app.security3;

import android.os.IBinder;

public final class BinderDeathListener implements IBinder.DeathRecipient {

    public final ServiceConn serviceConn;

    public BinderDeathListener(ServiceConn serviceConn) {
        this.serviceConn = serviceConn;
    }

    @Override // android.os.IBinder.DeathRecipient
    public final void binderDied() {
        ServiceConn serviceConn = this.serviceConn;
        TeeSession session = serviceConn.session;
        session.connected = false;
        session.detectService = null;
        serviceConn.callback.onError(-65529, "Xiaomi security binder died");
    }
}
