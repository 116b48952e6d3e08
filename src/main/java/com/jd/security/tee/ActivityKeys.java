package com.jd.security.tee;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The vivo device-credit service (com.vivo.vms.services.IDeviceCreditService) as a binder
 * interface: one call that returns the device's credit score.
 */
public interface ActivityKeys extends IInterface {
    String DESCRIPTOR = "com.vivo.vms.services.IDeviceCreditService";

    int getDeviceCredit() throws RemoteException;

    abstract class CardContextHolder extends Binder implements ActivityKeys {

        /** Calls the service in another process through its binder. */
        public static final class Proxy implements ActivityKeys {
            /** The service's only call, the first transaction code. */
            static final int TRANSACTION_GET_DEVICE_CREDIT = IBinder.FIRST_CALL_TRANSACTION;

            public final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return remote;
            }

            @Override
            public final int getDeviceCredit() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(TRANSACTION_GET_DEVICE_CREDIT, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
