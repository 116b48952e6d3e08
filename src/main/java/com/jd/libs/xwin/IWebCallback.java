/*
 * Binder interface with one call. ResultCallback is the receiving side: it unpacks a transaction
 * and calls onResult, which a subclass supplies. Proxy is the sending side: it packs the same four
 * values and transacts them to a remote binder. Both sides must agree on DESCRIPTOR, on the code
 * FIRST_CALL_TRANSACTION and on the argument order (code, key, msg, data).
 */
package com.jd.libs.xwin;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The answer of a web call executed through WebService (possibly in another process): a result
 * code, the call's key, a message and the result data.
 */
public interface IWebCallback extends IInterface {
    String DESCRIPTOR = "com.jd.libs.xwin.IWebCallback";

    void onResult(int code, String key, String msg, String data) throws RemoteException;

    /** The local side: receives the answer (also from another process). */
    abstract class ResultCallback extends Binder implements IWebCallback {
        public ResultCallback() {
            // Registers this object as the local implementation, so queryLocalInterface with
            // DESCRIPTOR on this binder returns it directly inside the same process.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is how the framework asks a binder for its descriptor.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code != FIRST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            // A parcel written with a different interface token makes this throw a
            // SecurityException instead of reaching onResult.
            data.enforceInterface(DESCRIPTOR);
            // Reads in exactly the order Proxy writes: code, key, msg, data.
            onResult(data.readInt(), data.readString(), data.readString(), data.readString());
            reply.writeNoException();
            return true;
        }

        /** The remote side: sends the answer to the caller's binder. */
        public static final class Proxy implements IWebCallback {
            /**
             * Must be assigned before onResult or asBinder is used; this class never sets it.
             */
            public IBinder remote;

            @Override
            public void onResult(int code, String key, String msg, String result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(code);
                    data.writeString(key);
                    data.writeString(msg);
                    data.writeString(result);
                    // Flags 0 make a two-way call that waits for the stub's reply; readException
                    // then rethrows any exception the stub wrote into the reply.
                    remote.transact(FIRST_CALL_TRANSACTION, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels return to the pool even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
