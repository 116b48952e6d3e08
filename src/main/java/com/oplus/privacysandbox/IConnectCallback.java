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
        public final boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            if (i >= 1 && i <= 16777215) {
                parcel.enforceInterface("com.oplus.privacysandbox.IConnectCallback");
            }
            // INTERFACE_TRANSACTION: reply with the descriptor
            if (i == 1598968902) {
                parcel2.writeString("com.oplus.privacysandbox.IConnectCallback");
                return true;
            }
            PaInfo paInfoCreateFromParcel = null;
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        return super.onTransact(i, parcel, parcel2, i2);
                    }
                    if (parcel.readInt() != 0) {
                        paInfoCreateFromParcel = (PaInfo) PaInfo.CREATOR.createFromParcel(parcel);
                    }
                    ((ConnectCallbackStub) this).callback.onError(-65529, "pa is dead");
                } else {
                    if (parcel.readInt() != 0) {
                        paInfoCreateFromParcel = (PaInfo) PaInfo.CREATOR.createFromParcel(parcel);
                    }
                    ((ConnectCallbackStub) this).callback.onError(parcel.readInt(), parcel.readString());
                }
            } else {
                if (parcel.readInt() != 0) {
                    paInfoCreateFromParcel = (PaInfo) PaInfo.CREATOR.createFromParcel(parcel);
                }
                IBinder paBinder = parcel.readStrongBinder();
                ConnectCallbackStub connectCallbackStub = (ConnectCallbackStub) this;
                CcCallback ccCallback = connectCallbackStub.callback;
                SandboxDeathWatcher deathWatcher = new SandboxDeathWatcher(connectCallbackStub, ccCallback);
                try {
                    paBinder.linkToDeath(deathWatcher, 0);
                } catch (Exception e) {
                    ccCallback.onError(-65522, "PA binder is already dead: " + e.getMessage());
                    parcel2.writeNoException();
                    return true;
                }
                IInterface iInterfaceQueryLocalInterface = paBinder.queryLocalInterface("com.jd.security.tee.IPAInterface");
                IPAInterface paInterface = (iInterfaceQueryLocalInterface == null || !(iInterfaceQueryLocalInterface instanceof IPAInterface)) ? new IPAInterface.Stub.Proxy(paBinder) : (IPAInterface) iInterfaceQueryLocalInterface;
                SandboxCc.paInterface = paInterface;
                ccCallback.onReady();
            }
            parcel2.writeNoException();
            return true;
        }
    }
}
