// Stand-in for the binder callback of the trusted application (PA) service: the service answers a
// command with an int state or an error code. Callers name the state callback onResult or onSuccess;
// the Stub forwards each name to the other, and a subclass overrides one of them.
package com.jd.security.tee;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPACallback extends IInterface {

    String DESCRIPTOR = "com.jd.security.tee.IPACallback";

    void onResult(int state) throws RemoteException;

    void onError(int errorCode) throws RemoteException;

    abstract class Stub extends Binder implements IPACallback {

        static final int TRANSACTION_ON_RESULT = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_ON_ERROR = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public void onResult(int state) throws RemoteException {
            onSuccess(state);
        }

        public void onSuccess(int state) throws RemoteException {
            onResult(state);
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_ON_RESULT:
                    data.enforceInterface(DESCRIPTOR);
                    onResult(data.readInt());
                    return true;
                case TRANSACTION_ON_ERROR:
                    data.enforceInterface(DESCRIPTOR);
                    onError(data.readInt());
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
