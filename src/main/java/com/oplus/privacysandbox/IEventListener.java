package com.oplus.privacysandbox;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Told of the privacy sandbox's events (an event code and its message) across the binder.
 */
public interface IEventListener extends IInterface {
    void onEvent(int event, String message) throws RemoteException;

    abstract class Stub extends Binder implements IEventListener {
        private static final String DESCRIPTOR = "com.oplus.privacysandbox.IEventListener";

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code != 1) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            onEvent(data.readInt(), data.readString());
            reply.writeNoException();
            return true;
        }
    }
}
