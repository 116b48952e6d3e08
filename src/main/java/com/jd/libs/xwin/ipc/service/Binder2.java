/*
 * Receives client calls over the binder interface and dispatches each one by reflection to a
 * method taking (String, String, IWebCallback) on the class the caller names. Any failure in
 * lookup or invocation is logged and, when a callback was supplied, reported to it with code -1,
 * the caller's id and the exception text.
 */
package com.jd.libs.xwin.ipc.service;

import android.os.RemoteException;

import com.jd.libs.xwin.IWebCallback;
import com.jd.libs.xwin.Log;
import com.jd.libs.xwin.WebService;
import com.jd.libs.xwin.ipc.IpcUtil;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * MainWebService 处理Client请求类
 */
public final class Binder2 extends WebService.Stub {

    @Override
    public final void execute(String className, String method, String targetSo, String params, IWebCallback callback) throws RemoteException {
        Log.d("WebIPC-MainWebService", String.format(Locale.getDefault(), "service received client's call: className = %s, method = %s, id = %s, params = %s, hasCallback = %s",
                className, method, targetSo, params, callback != null));

        try {
            Class<?> clazz = IpcUtil.getReflectClass(className);
            Method m = IpcUtil.getReflectMethod(clazz, method, String.class, String.class, IWebCallback.class);
            // The receiver is null, so the resolved method must be static; targetSo and params are
            // passed through unchanged.
            m.invoke(null, targetSo, params, callback);

        } catch (Exception e) {
            Log.e("WebIPC-MainWebService", e);
            if (callback != null) {
                callback.onResult(-1, targetSo, String.valueOf(e), null);
            }
        }
    }
}
