/*
 * Binder callback that receives an event code and message; Stub turns incoming transactions into
 * onEvent calls on the local object.
 */
package com.oplus.privacysandbox;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** The sandbox service's event callback: an event code and its message. */
public interface IEventListener extends IInterface {

    void onEvent(int event, String message) throws RemoteException;

    abstract class Stub extends Binder implements IEventListener {

        @Override
        public final IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the interface query with the descriptor.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString("com.oplus.privacysandbox.IEventListener");
                return true;
            }
            // Code 1 is onEvent: the sender must write the descriptor, then the int, then the
            // string, in this order.
            if (code == 1) {
                data.enforceInterface("com.oplus.privacysandbox.IEventListener");
                onEvent(data.readInt(), data.readString());
                reply.writeNoException();
                return true;
            }
            // Other codes fall back to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }
    }
}
