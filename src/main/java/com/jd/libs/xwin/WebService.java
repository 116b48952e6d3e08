/*
 * Declares a Binder interface with a single call, execute, together with its hand-written stub and
 * proxy. The proxy writes the interface token, four strings and the callback binder into a parcel
 * and sends transaction 1. The stub reads them back in the same order, turns the callback binder
 * back into an IWebCallback, runs execute and writes a reply with no exception.
 */
package com.jd.libs.xwin;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface WebService extends IInterface {
    void execute(String className, String methodName, String key, String param, IWebCallback callback)
            throws android.os.RemoteException;

    public static abstract class Stub extends Binder implements WebService {
        public static final int DEFAULT_VALUE = 0;

        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Calls in the user transaction range have to carry this descriptor token, and
            // enforceInterface throws SecurityException when it does not match.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface("com.jd.libs.xwin.WebService");
            }
            // Binder's standard interface-descriptor query, answered with the descriptor string.
            if (code == 1598968902) {
                reply.writeString("com.jd.libs.xwin.WebService");
                return true;
            } else if (code != 1) {
                return super.onTransact(code, data, reply, flags);
            } else {
                // The read order must match the proxy's write order exactly: className,
                // methodName, key, param, then the callback binder.
                String className = data.readString();
                String methodName = data.readString();
                String key = data.readString();
                String param = data.readString();
                IBinder binder = data.readStrongBinder();
                IWebCallback callback;
                // A null binder becomes a null callback, matching what the proxy writes for a null
                // callback.
                if (binder == null) {
                    callback = null;
                } else {
                    // Use the local callback when in the same process, otherwise wrap the remote binder
                    IInterface localInterface = binder.queryLocalInterface("com.jd.libs.xwin.IWebCallback");
                    if (localInterface instanceof IWebCallback) {
                        callback = (IWebCallback) localInterface;
                    } else {
                        IWebCallback.ResultCallback.Proxy proxy = new IWebCallback.ResultCallback.Proxy();
                        callback = proxy;
                        proxy.remote = binder;
                    }
                }
                execute(className, methodName, key, param, callback);
                // Pairs with readException on the proxy side, which then finds no exception
                // recorded.
                reply.writeNoException();
                return true;
            }
        }

        @Override
        public final IBinder asBinder() {
            return this;
        }

        public static final class Proxy implements WebService {
            public IBinder remote;

            @Override
            public final void execute(String className, String methodName, String key, String param,
                                      IWebCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.jd.libs.xwin.WebService");
                    data.writeString(className);
                    data.writeString(methodName);
                    data.writeString(key);
                    data.writeString(param);
                    // A null callback is written as a null binder, which the stub decodes back to
                    // null.
                    data.writeStrongInterface(callback);
                    // Flags 0 makes the call synchronous, so the caller waits until the stub
                    // writes its reply.
                    remote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final IBinder asBinder() {
                return remote;
            }
        }
    }
}
