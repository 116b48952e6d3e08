/*
 * Carries one cross-process call request and, when run, forwards it to the WebService currently
 * stored in JDWebSdk.
 */
package com.jd.libs.xwin;

import android.os.RemoteException;

public final class ExecTask implements Runnable {
    public final String className;
    public final String methodName;
    public final String key;
    public final String param;
    public final IWebCallback.ResultCallback callback;

    public ExecTask(String className, String methodName, String key, String param,
                    IWebCallback.ResultCallback callback) {
        this.className = className;
        this.methodName = methodName;
        this.key = key;
        this.param = param;
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // With no bound service the task does nothing and the callback is not notified, which is
        // why JDWebSdk.exec runs it only after a service is set or after initAidl.
        if (JDWebSdk.getWebService() != null) {
            try {
                JDWebSdk.getWebService().execute(className, methodName, key, param, callback);
            } catch (RemoteException e) {
                Log.e("WebIPC", e);
            }
        }
    }
}
