// Stand-in for the binder interface of the trusted application (PA) service: one command with its
// parameters, answered through an IPACallback. The Proxy writes the call into a Parcel and sends it
// to the remote binder; no such service exists in this build, so a remote is only reached on a device.
package com.jd.security.tee;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPAInterface extends IInterface {

    String DESCRIPTOR = "com.jd.security.tee.IPAInterface";

    void invoke(IPACallback callback, int command, byte[] params) throws RemoteException;

    /** Same call as {@link #invoke}, under the name some callers use. */
    void invokeCommand(IPACallback callback, int command, byte[] params) throws RemoteException;

    final class Stub {

        static final int TRANSACTION_INVOKE = IBinder.FIRST_CALL_TRANSACTION;

        private Stub() {
        }

        public static final class Proxy implements IPAInterface {

            private final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void invoke(IPACallback callback, int command, byte[] params) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    data.writeInt(command);
                    data.writeByteArray(params);
                    remote.transact(TRANSACTION_INVOKE, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void invokeCommand(IPACallback callback, int command, byte[] params) throws RemoteException {
                invoke(callback, command, params);
            }
        }
    }
}
