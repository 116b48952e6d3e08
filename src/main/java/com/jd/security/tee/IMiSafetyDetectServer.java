/*
 * Client side of a remote detection service. DetectServerProxy wraps the service's IBinder and
 * turns each of its three calls into a blocking transaction. Each call writes the interface token,
 * the arguments and a callback binder, sends them under a fixed code, and then rethrows any
 * exception the service wrote into the reply. The reply carries only that exception status, so any
 * detection result has to come back through the callback binder.
 */
package com.jd.security.tee;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.security3.DeviceStatusCallback;
import app.security3.RiskAppsCallback;
import app.security3.TouchDetectCallback;

public interface IMiSafetyDetectServer extends IInterface {
    void detectTouch(String str, long timeout, TouchDetectCallback callBack) throws RemoteException;

    void getDeviceStatus(String str, String str2, DeviceStatusCallback callBack) throws RemoteException;

    void getRiskApps(String str, RiskAppsCallback callBack) throws RemoteException;


    abstract class DetectServerStub extends Binder implements IMiSafetyDetectServer {
        public static final  int UNSET = 0;


        public static final class DetectServerProxy implements IMiSafetyDetectServer {

            /**
             * The service binder, fixed at construction; asBinder returns it so the framework
             * treats the proxy as standing for the remote object.
             */
            public final IBinder remote;

            @Override
            public final IBinder asBinder() {
                return remote;
            }


            @Override
            public final void detectTouch(String str, long timeout, TouchDetectCallback callBack) throws RemoteException {

                // Both parcels come from Android's pool, so they are recycled in finally even when
                // transact or readException throws.
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.xiaomi.security.xsof.IMiSafetyDetectServer");
                    obtain.writeString(str);
                    obtain.writeLong(timeout);
                    obtain.writeStrongInterface(callBack);
                    // Code 3 selects touch detection and flags 0 makes the call synchronous;
                    // readException then rethrows any failure the service reported.
                    this.remote.transact(3, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public final void getDeviceStatus(String str, String str2, DeviceStatusCallback callBack) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.xiaomi.security.xsof.IMiSafetyDetectServer");
                    obtain.writeString(str);
                    obtain.writeString(str2);
                    // The service reads fields in the order they are written, so this int must
                    // stay between the second string and the callback binder.
                    obtain.writeInt(2);
                    obtain.writeStrongInterface(callBack);
                    this.remote.transact(1, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public final void getRiskApps(String str, RiskAppsCallback callBack) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.xiaomi.security.xsof.IMiSafetyDetectServer");
                    obtain.writeString(str);
                    obtain.writeStrongInterface(callBack);
                    // The transaction codes must match the service's table: 1 for device status, 2
                    // for risk apps, 3 for touch detection.
                    this.remote.transact(2, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            public DetectServerProxy(IBinder iBinder) {
                this.remote = iBinder;
            }
        }

    }
}
