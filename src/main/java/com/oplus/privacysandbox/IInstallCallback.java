/*
 * Dispatches install-callback Binder calls onto InstallCallbackStub. Code 1 passes an optional
 * SandboxInfo to bindPa, and code 2 passes a result code and message to handleInstallResult. Other
 * codes fall back to Binder's default handling, and each handled call ends with writeNoException
 * so the caller's readException returns normally.
 */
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
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface("com.oplus.privacysandbox.IInstallCallback");
            }
            // INTERFACE_TRANSACTION: reply with the descriptor
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString("com.oplus.privacysandbox.IInstallCallback");
                return true;
            }
            SandboxInfo sandboxInfoCreateFromParcel = null;
            if (code != 1) {
                if (code != 2) {
                    return super.onTransact(code, data, reply, flags);
                }
                // The int is read before the string because that is the order the sender writes
                // them.
                int resultCode = data.readInt();
                String message = data.readString();
                ((InstallCallbackStub) this).handleInstallResult(resultCode, message);
            } else {
                // A zero flag means no SandboxInfo was sent, so bindPa receives null.
                if (data.readInt() != 0) {
                    sandboxInfoCreateFromParcel = (SandboxInfo) SandboxInfo.CREATOR.createFromParcel(data);
                }
                ((InstallCallbackStub) this).bindPa(sandboxInfoCreateFromParcel);
            }
            reply.writeNoException();
            return true;
        }
    }
}
