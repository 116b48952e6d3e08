/*
 * Gathers signals that the app runs in a cloned or multi-instance environment. getMyPackageInfo
 * skips the normal PackageManager wrapper: it gets the binder registered as "package" through a
 * reflected static getService, sends a raw transaction using a transaction code read by reflection
 * and cached, then pairs the install and update times from that reply with the ones PackageManager
 * returns, for a caller to compare. isAppCloned follows a hidden Context method and fields by
 * reflection and reports true when the inner object's class name matches a marker while a named
 * field is absent.
 */
package com.jd.stat.common.feature.alter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.os.Parcel;

import com.jd.stat.common.utils.Logger2;
import com.jd.stat.common.utils.StringCodec;
import com.jd.stat.security.hiddenapi.HiddenApiReflector;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MultiOpenDetection {

    // 缓存的 getPackageInfo 事务码，-1 表示尚未获取
    private static int cachedPackageInfoCode = -1;

    /**
     * Reads the transaction code from a static int field and caches it; -1 means not yet read, so
     * a failed lookup leaves -1 and the next call tries again.
     */
    @SuppressLint("SoonBlockedPrivateApi")
    private static int getPackageInfoCode() {

        if (cachedPackageInfoCode == -1) {

            try {

                Class<?> pmObj = Class.forName(StringCodec.decode("", ""));
                Field field = HiddenApiReflector.findField(pmObj, StringCodec.decode("", ""));

                // Assertions are normally off on Android, so a null field reaches setAccessible,
                // throws, and is caught, leaving the cache unchanged.
                assert field != null;
                field.setAccessible(true);
                cachedPackageInfoCode = field.getInt(null);
            } catch (Throwable th) {
                androidx.room.util.a_2.c(new StringBuilder("getPackageInfoCode error "), th, "JDMob.Security.MultiOpenDetection");
            }
        }

        return cachedPackageInfoCode;
    }

    /**
     * Returns null on any reflection failure, which getMyPackageInfo treats as no data and answers
     * with an empty string.
     */
    private static IBinder getPackageManagerBinder() {

        IBinder pmBinder = null;

        try {

            Class<?> serviceClass = Class.forName(StringCodec.decode("", ""));
            pmBinder = (IBinder) serviceClass.getDeclaredMethod("getService",
                    String.class).invoke(null, "package");
        } catch (Throwable th) {
            androidx.room.util.a_2.c(new StringBuilder("getPmBinder error : "), th, "JDMob.Security.MultiOpenDetection");
        }

        return pmBinder;
    }

    public static String getMyPackageInfo(Context context) {

        String pkg = context.getPackageName();
        String info = "";

        try {

            IBinder pmBinder = getPackageManagerBinder();
            if (pmBinder == null) {
                return info;
            }

            // 直接通过 binder 事务向系统查询自身包信息
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            data.writeInterfaceToken(StringCodec.decode("", ""));
            data.writeString(pkg);
            data.writeInt(0); // flags

            // Flag 0 makes the call synchronous, so reply is filled by the time transact returns.
            pmBinder.transact(getPackageInfoCode(), data, reply, 0);

            // Rethrows any exception the remote side wrote into the reply, which lands in the
            // catch below.
            reply.readException();

            PackageInfo packageInfo = null;
            // From API 23 readTypedObject reads the presence marker and the object together;
            // earlier versions read the int marker by hand, where 0 means no object.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                packageInfo = reply.readTypedObject(PackageInfo.CREATOR);
            } else {
                if (reply.readInt() != 0) {
                    packageInfo = PackageInfo.CREATOR.createFromParcel(reply);
                }
            }

            data.recycle();
            reply.recycle();

            if (packageInfo != null) {
                // 与 PackageManager 返回的安装/更新时间进行拼接对比
                PackageInfo currentPackageInfo = context.getPackageManager().getPackageInfo(pkg, 0);
                // Layout is local|remote for each time, joined by "$$"; for example
                // 1000|1000$$2000|2000 when both sources agree.
                info = currentPackageInfo.firstInstallTime + "|" + packageInfo.firstInstallTime
                        + "$$" + currentPackageInfo.lastUpdateTime + "|" + packageInfo.lastUpdateTime;
            }

        } catch (Throwable th) {
            Logger2.log("JDMob.Security.MultiOpenDetection", "getMyPackageInfo error " + th);
        }

        return info;
    }

    /**
     * Any reflection failure, such as a missing method or field, ends in false, so errors never
     * report a clone.
     */
    public static boolean isAppCloned(Context context) {

        try {
            // 反射调用 Context 的隐藏方法，获取其内部对象
            Method contextMethod = Context.class.getDeclaredMethod(StringCodec.decode("", ""), (Class<?>[]) null);
            contextMethod.setAccessible(true);
            Object contextObj = contextMethod.invoke(context, (Object[]) null);

            Field innerField = HiddenApiReflector.findField(contextObj.getClass(), "");
            innerField.setAccessible(true);
            Object innerObj = innerField.get(contextObj);
            if (innerObj == null) {
                return false;
            }

            // 内部对象类名命中特征且缺少指定字段时，判定为多开
            Field markerField = HiddenApiReflector.findField(innerObj.getClass(), "");
            // Both conditions must hold: the class name must contain the marker and the marker
            // field must be absent.
            if (innerObj.getClass().getName().contains(StringCodec.decode("", "")) && markerField == null) {
                return true;
            }

        } catch (Throwable th) {
            Logger2.log("JDMob.Security.MultiOpenDetection", "checkAppCloneViaRemote error : " + th);
            return false;
        }

        return false;
    }

}
