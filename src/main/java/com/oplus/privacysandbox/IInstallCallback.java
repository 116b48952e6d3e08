package com.oplus.privacysandbox;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.jd.security.tee.SandboxInfo;

import app.sandbox.InstallCallbackStub;

public interface IInstallCallback extends IInterface {
    public static abstract class Stub extends Binder implements IInstallCallback {

        @Override
        public final IBinder asBinder() {
            return this;
        }

        @Override
        public final boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            if (i >= 1 && i <= 16777215) {
                parcel.enforceInterface("com.oplus.privacysandbox.IInstallCallback");
            }
            // INTERFACE_TRANSACTION: reply with the descriptor
            if (i == 1598968902) {
                parcel2.writeString("com.oplus.privacysandbox.IInstallCallback");
                return true;
            }
            SandboxInfo sandboxInfoCreateFromParcel = null;
            if (i != 1) {
                if (i != 2) {
                    return super.onTransact(i, parcel, parcel2, i2);
                }
                int i3 = parcel.readInt();
                String string = parcel.readString();
                ((InstallCallbackStub) this).handleInstallResult(i3, string);
            } else {
                if (parcel.readInt() != 0) {
                    sandboxInfoCreateFromParcel = (SandboxInfo) SandboxInfo.CREATOR.createFromParcel(parcel);
                }
                ((InstallCallbackStub) this).bindPa(sandboxInfoCreateFromParcel);
            }
            parcel2.writeNoException();
            return true;
        }
    }
}
