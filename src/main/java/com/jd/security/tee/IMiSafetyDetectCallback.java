/*
 * Receives a detection result pushed by another process over Binder. The constructor registers the
 * stub under its interface descriptor, so incoming parcels can be checked against that token.
 * Transaction 1 unpacks a string and an int and passes them to onDetectResult, which concrete
 * subclasses implement.
 */
package com.jd.security.tee;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMiSafetyDetectCallback extends IInterface {
    void onDetectResult(int detectResult, String str);

    abstract class DetectCallbackStub extends Binder implements IMiSafetyDetectCallback{

        public DetectCallbackStub(){
            attachInterface(this, "com.xiaomi.security.xsof.IMiSafetyDetectCallback");
        }

        @Override
        public final IBinder asBinder() {
            return this;
        }

        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes 1 through 16777215 are Binder's user transaction range, so only those parcels
            // must start with the interface token; system codes such as INTERFACE_TRANSACTION skip
            // the check.
            if(1 <= code && 16777215 >= code){
                data.enforceInterface("com.xiaomi.security.xsof.IMiSafetyDetectCallback");
            }
            if(INTERFACE_TRANSACTION == code){
                reply.writeString("com.xiaomi.security.xsof.IMiSafetyDetectCallback");
                return true;
            }
            switch (code){
                case 1:
                    // The sender writes the string before the int, so the string must be read
                    // first even though it becomes the second argument; reading in argument order
                    // would misalign the parcel.
                    String str = data.readString();
                    onDetectResult(data.readInt(), str);
                    reply.writeNoException();
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            return true;
        }


    }
}
