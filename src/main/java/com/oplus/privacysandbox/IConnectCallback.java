/*
 * Receives incoming Binder calls on the connect-callback interface and turns them into calls on
 * the CcCallback held by ConnectCallbackStub. Transaction 1 carries an optional PaInfo and a
 * binder for the remote PA. That binder is linked for death, wrapped as an IPAInterface, stored in
 * the static SandboxCc.paInterface, and then onReady is signalled. Transactions 2 and 3 report
 * errors: 2 with a code and message read from the parcel, 3 with a fixed code. The Stub casts
 * itself to ConnectCallbackStub, so any other subclass would get a ClassCastException on codes 1
 * to 3.
 */
package com.oplus.privacysandbox;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.jd.security.tee2.CcCallback;
import com.jd.security.tee.IPAInterface;
import com.jd.security.tee.PaInfo;

import app.sandbox.ConnectCallbackStub;
import app.sandbox.SandboxCc;
import app.sandbox.SandboxDeathWatcher;

public interface IConnectCallback extends IInterface {

    public static abstract class Stub extends Binder implements IConnectCallback {

        @Override
        public final IBinder asBinder() {
            return this;
        }

        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only user call codes carry the interface token, so checking it first rejects parcels
            // written for another descriptor before any payload is read.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface("com.oplus.privacysandbox.IConnectCallback");
            }
            // INTERFACE_TRANSACTION: reply with the descriptor
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString("com.oplus.privacysandbox.IConnectCallback");
                return true;
            }
            PaInfo paInfoCreateFromParcel = null;
            if (code != 1) {
                if (code != 2) {
                    if (code != 3) {
                        return super.onTransact(code, data, reply, flags);
                    }
                    // The leading int is a presence flag: nonzero means a PaInfo follows and has
                    // to be consumed before anything after it.
                    if (data.readInt() != 0) {
                        paInfoCreateFromParcel = (PaInfo) PaInfo.CREATOR.createFromParcel(data);
                    }
                    ((ConnectCallbackStub) this).callback.onError(-65529, "pa is dead");
                } else {
                    // For code 2 the error code and message sit after the optional PaInfo, so the
                    // flag and PaInfo must be read first or onError would get misaligned values.
                    if (data.readInt() != 0) {
                        paInfoCreateFromParcel = (PaInfo) PaInfo.CREATOR.createFromParcel(data);
                    }
                    ((ConnectCallbackStub) this).callback.onError(data.readInt(), data.readString());
                }
            } else {
                if (data.readInt() != 0) {
                    paInfoCreateFromParcel = (PaInfo) PaInfo.CREATOR.createFromParcel(data);
                }
                // This is read after the PaInfo block. A null here makes linkToDeath throw a
                // NullPointerException, which the catch below reports as the dead-binder error.
                IBinder paBinder = data.readStrongBinder();
                ConnectCallbackStub connectCallbackStub = (ConnectCallbackStub) this;
                CcCallback ccCallback = connectCallbackStub.callback;
                SandboxDeathWatcher deathWatcher = new SandboxDeathWatcher(connectCallbackStub, ccCallback);
                try {
                    // Linking for death before the interface is stored means onReady is never
                    // signalled for a binder that is already dead. On failure the reply still gets
                    // writeNoException, so the caller sees a normal return.
                    paBinder.linkToDeath(deathWatcher, 0);
                } catch (Exception e) {
                    ccCallback.onError(-65522, "PA binder is already dead: " + e.getMessage());
                    reply.writeNoException();
                    return true;
                }
                IInterface iInterfaceQueryLocalInterface = paBinder.queryLocalInterface("com.jd.security.tee.IPAInterface");
                // queryLocalInterface returns the object itself when the PA lives in this process;
                // otherwise a Proxy wraps the binder so calls go through transact.
                IPAInterface paInterface = (iInterfaceQueryLocalInterface == null || !(iInterfaceQueryLocalInterface instanceof IPAInterface)) ? new IPAInterface.Stub.Proxy(paBinder) : (IPAInterface) iInterfaceQueryLocalInterface;
                // The interface is stored in a static field, so each successful connect replaces
                // it process-wide. onReady runs only after this assignment.
                SandboxCc.paInterface = paInterface;
                ccCallback.onReady();
            }
            reply.writeNoException();
            return true;
        }
    }
}
