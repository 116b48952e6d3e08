/*
 * Asks the system package service whether the device is on its first boot by sending a raw binder
 * transaction. The transaction code is read reflectively from the IPackageManager stub, and the
 * binder comes from ServiceManager through reflection. Every lookup or call failure leads to
 * false.
 */
package com.jd.stat.common;

import android.annotation.SuppressLint;
import android.os.IBinder;
import android.os.Parcel;

import com.jd.stat.common.utils.Logger2;
import com.jd.stat.security.hiddenapi.HiddenApiReflector;

import java.lang.reflect.Field;

public class FirstBootChecker {
    private static final String TAG = "JDMob.Security.FiBo";

    @SuppressLint("SoonBlockedPrivateApi")
    private static int getFirstBootCode() {
        // -1 marks a failed lookup, and the range check in isFirstBoot rejects it.
        int code = -1;
        try {
            Field field = HiddenApiReflector.findField(Class.forName("android.content.pm.IPackageManager$Stub"), "TRANSACTION_isFirstBoot");
            field.setAccessible(true);
            code = field.getInt(null);
        } catch (Throwable throwable) {
            StringBuilder sb = new StringBuilder();
            sb.append("FirstBoot getCode exception : ");
            androidx.room.util.a_2.c(sb, throwable, TAG);
        }
        return code;
    }

    // Calls IPackageManager.isFirstBoot directly through the package service binder.
    public static boolean isFirstBoot() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean isFirstBoot = false;
        IBinder pmBinder = getPackageServiceBinder();
        if (pmBinder != null) {
            int code = getFirstBootCode();
            // Only codes from 1 to 1000 are sent, so a failed lookup (-1) or an implausible value
            // skips the transaction.
            if (code > 0 && code <= 1000) {
                data.writeInterfaceToken("android.content.pm.IPackageManager");
                try {
                    // If transact returns false, the result stays false.
                    if (pmBinder.transact(code, data, reply, 0)) {
                        // readException rethrows any exception written by the remote side, and the
                        // catch below turns it into false.
                        reply.readException();
                        int r = reply.readInt();
                        data.recycle();
                        reply.recycle();
                        // Any nonzero reply int counts as a first boot.
                        if (r != 0) {
                            isFirstBoot = true;
                        }
                    }
                } catch (Exception e) {
                    Logger2.error(TAG, "isFirstBoot RemoteException : " + e.getMessage());
                }

            }
        }
        return isFirstBoot;
    }

    private static IBinder getPackageServiceBinder() {
        IBinder binder = null;
        try {
            Object o = Class.forName("android.os.ServiceManager").getDeclaredMethod("getService", String.class).invoke(null, "package");
            binder = (IBinder) o;
        } catch (Throwable throwable) {
            // lookup failures leave the binder null
        }
        return binder;
    }
}
