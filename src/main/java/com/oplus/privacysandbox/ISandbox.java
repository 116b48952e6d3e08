/*
 * Declares the client side of the sandbox service and a Proxy2 that turns each method into a
 * Binder transaction on a remote IBinder. Each call writes the interface token and its arguments,
 * then sends a fixed transaction code: 1 for listApps, 3 for install, 5 for register and 7 for
 * registerCallback. It then calls readException, so an exception raised by the service is rethrown
 * here. Callback objects are sent as strong binders so the service can call back into this process
 * through them. Both parcels are recycled in finally, so they go back to the pool even when
 * transact throws.
 */
package com.oplus.privacysandbox;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.jd.security.tee.SandboxInfo;

import java.util.ArrayList;

import app.sandbox.ConnectCallbackStub;
import app.sandbox.InstallCallbackStub;
import app.sandbox.PaEventListener;

public interface ISandbox extends IInterface {

    boolean register(String s, ConnectCallbackStub connectCallbackStub) throws RemoteException;
    ArrayList listApps() throws RemoteException;
    boolean install(ParcelFileDescriptor parcelFileDescriptor, InstallCallbackStub installCallbackStub) throws RemoteException;
    void registerCallback(PaEventListener paEventListener) throws RemoteException;

    abstract class Stub extends Binder implements ISandbox {
        /**
         * This value serves as the flags argument to transact, where 0 means a two-way call that
         * waits for the reply. It is also the zero written for an absent descriptor and as
         * listApps' only argument.
         */
        public static final int DEFAULT_CODE = 0;

        public static final class Proxy2 implements ISandbox {
            /**
             * This is the service's binder. asBinder returns it, so the proxy stands for that
             * binder when it is sent or compared.
             */
            public final IBinder remote;

            public Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return remote;
            }

            @Override
            public final boolean register(String s, ConnectCallbackStub connectCallbackStub) throws RemoteException {

                Parcel parcelObtain = Parcel.obtain();
                Parcel parcelObtain2 = Parcel.obtain();

                try {
                    parcelObtain.writeInterfaceToken("com.oplus.privacysandbox.ISandbox");
                    // Field order must match what the service reads for code 5: the caller's
                    // string, a second string, and then the IPAInterface descriptor, followed by
                    // the callback binder.
                    parcelObtain.writeString(s);
                    parcelObtain.writeString("");
                    parcelObtain.writeString("com.jd.security.tee.IPAInterface");

                    parcelObtain.writeStrongInterface(connectCallbackStub);

                    remote.transact(5, parcelObtain, parcelObtain2, DEFAULT_CODE);
                    parcelObtain2.readException();
                    // A nonzero int in the reply means true. A service-side exception has already
                    // been thrown by readException before this read.
                    return parcelObtain2.readInt() != 0;
                } finally {
                    parcelObtain2.recycle();
                    parcelObtain.recycle();
                }
            }

            @Override
            public final boolean install(ParcelFileDescriptor parcelFileDescriptor, InstallCallbackStub installCallbackStub) throws RemoteException {
                Parcel parcelObtain = Parcel.obtain();
                Parcel parcelObtain2 = Parcel.obtain();

                try {
                    parcelObtain.writeInterfaceToken("com.oplus.privacysandbox.ISandbox");
                    // This follows the nullable-Parcelable convention: a 1 followed by the
                    // descriptor, or a 0 alone. The receiver checks the flag first.
                    if(parcelFileDescriptor != null) {
                        parcelObtain.writeInt(1);
                        // Flags of 0 leave the caller's descriptor open after writing, so the
                        // caller still owns it and must close it.
                        parcelFileDescriptor.writeToParcel(parcelObtain, DEFAULT_CODE);
                    }else {
                        parcelObtain.writeInt(DEFAULT_CODE);
                    }

                    parcelObtain.writeStrongInterface(installCallbackStub);

                    remote.transact(3, parcelObtain, parcelObtain2, DEFAULT_CODE);
                    parcelObtain2.readException();
                    return parcelObtain2.readInt() != 0;
                } finally {
                    parcelObtain2.recycle();
                    parcelObtain.recycle();
                }
            }

            @Override
            public final ArrayList listApps() throws RemoteException {
                Parcel parcelObtain = Parcel.obtain();
                Parcel parcelObtain2 = Parcel.obtain();

                try {
                    parcelObtain.writeInterfaceToken("com.oplus.privacysandbox.ISandbox");
                    parcelObtain.writeInt(DEFAULT_CODE);
                    remote.transact(1, parcelObtain, parcelObtain2, DEFAULT_CODE);
                    parcelObtain2.readException();
                    // Builds a list of SandboxInfo from the reply. createTypedArrayList returns
                    // null if the service wrote a negative length.
                    return parcelObtain2.createTypedArrayList(SandboxInfo.CREATOR);
                } finally {
                    parcelObtain2.recycle();
                    parcelObtain.recycle();
                }
            }

            @Override
            public final void registerCallback(PaEventListener paEventListener) throws RemoteException {
                Parcel parcelObtain = Parcel.obtain();
                Parcel parcelObtain2 = Parcel.obtain();

                try {
                    parcelObtain.writeInterfaceToken("com.oplus.privacysandbox.ISandbox");
                    parcelObtain.writeStrongInterface(paEventListener);
                    remote.transact(7, parcelObtain, parcelObtain2, DEFAULT_CODE);
                    // No reply value is read, but readException still surfaces errors raised by
                    // the service.
                    parcelObtain2.readException();
                } finally {
                    parcelObtain2.recycle();
                    parcelObtain.recycle();
                }
            }
        }

    }
}
