package com.jd.stat.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.provider.Settings;

import com.jd.stat.common.utils.Logger2;
import com.jd.stat.security.SecurityConfig;
import com.jd.stat.security.hiddenapi.HiddenApiReflector;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

public class AndroidIdGetter {

    /**
     * Reads android_id through ContentResolver.call on the settings provider.
     */
    public static String getAndroidIdFromResolver(Context context) {
        // Stays empty if the call throws or the bundle is null; a bundle without a "value" key
        // yields null instead.
        String driftAndroidIdFirst = "";
        try {
            Uri uri = Uri.parse("content://settings/secure");
            Bundle args = new Bundle();
            // Settings.Secure.ANDROID_ID 就是 android_id
            String name = Settings.Secure.ANDROID_ID;
            Bundle bundle = context.getContentResolver().call(uri, "GET_secure", name, args);
            driftAndroidIdFirst = bundle.getString("value");
        } catch (Exception ignored) {
        }
        return driftAndroidIdFirst;
    }

    /**
     * Reads android_id from the Settings.Secure name-value cache via reflection.
     */
    public static String getAndroidIdFromCache() {
        // Returns the empty string without touching hidden APIs when the config disables them.
        if (!SecurityConfig.getInstance().isHiddenApiEnabled()) {
            return "";
        }
        String androidIdTwo = "";
        try {
            Class<?> threadCls = Settings.Secure.class;
            //静态成员
            Field cacheField = HiddenApiReflector.findField(threadCls, "sNameValueCache");
            cacheField.setAccessible(true);
            Object cacheObject = cacheField.get(null);
            cacheField = HiddenApiReflector.findField(cacheObject.getClass(), "mValues");
            cacheField.setAccessible(true);
            // If android_id is not cached yet, the lookup gives null and that null is returned.
            Map<String, String> cacheMap = (Map<String, String>) cacheField.get(cacheObject);
            //键值映射
            androidIdTwo = cacheMap.get(Settings.Secure.ANDROID_ID);
        } catch (Throwable th) {
            Logger2.log("JDMob.Security.AndroidIdGetter", "addHiddenApiExemptions getAndroidIdTwo error : " + th);
        }
        return androidIdTwo;
    }

    /**
     * Reads android_id with a raw IContentProvider call transaction on the settings provider binder.
     */
    @SuppressLint("SoonBlockedPrivateApi")
    public static String getAndroidIdFromProvider(Context context) {
        String androidId = "";
        if (!SecurityConfig.getInstance().isHiddenApiEnabled()) {
            return androidId;
        }
        Parcel parcel = null;
        Parcel reply = null;
        try {
            Class<?> activityThreadCls = Class.forName("android.app.ActivityThread");
            Method currentActivityThreadMtd = activityThreadCls.getMethod("currentActivityThread");
            Object currentActivityThread = currentActivityThreadMtd.invoke(null);
            Method acquireProviderMtd = activityThreadCls.getMethod("acquireProvider", Context.class, String.class, int.class, boolean.class);
            // A null provider makes the next line throw, so the method returns the empty string.
            Object provider = acquireProviderMtd.invoke(currentActivityThread, context, "settings", 0, true);
            Class<?> contentProviderCls = Class.forName("android.content.IContentProvider");
            // The raw binder is used directly, so the parcel below must match the running
            // platform's call layout exactly.
            Field holderField = provider.getClass().getDeclaredField("mRemote");
            holderField.setAccessible(true);
            IBinder binder = (IBinder) holderField.get(provider);

            parcel = Parcel.obtain();

            // The interface token must come first; the provider checks it before reading any
            // argument.
            parcel.writeInterfaceToken("android.content.IContentProvider");
            Bundle data = Bundle.EMPTY;
            // The call arguments differ between platform versions
            if (Build.VERSION.SDK_INT >= 31) {
                // From API 31 an AttributionSource replaces the package name, followed by
                // authority, method and arg.
                ParcelWriter.writeAttributionSource(context.getAttributionSource(), parcel);
                parcel.writeString("settings");
                parcel.writeString("GET_secure");
                parcel.writeString("android_id");
            } else if (Build.VERSION.SDK_INT == 30) {
                // API 30 writes the package name, a null attribution tag, then the authority.
                parcel.writeString(context.getPackageName());
                parcel.writeString(null);
                parcel.writeString("settings");
                parcel.writeString("GET_secure");
                parcel.writeString("android_id");
            } else if (Build.VERSION.SDK_INT == 29) {
                // API 29 adds the authority after the package name; older releases send only
                // package, method and arg.
                parcel.writeString(context.getPackageName());
                parcel.writeString("settings");
                parcel.writeString("GET_secure");
                parcel.writeString("android_id");
            } else {
                parcel.writeString(context.getPackageName());
                parcel.writeString("GET_secure");
                parcel.writeString("android_id");
            }
            parcel.writeBundle(data);
            reply = Parcel.obtain();
            // Read by reflection so the transaction code follows the running platform rather than
            // a fixed number.
            int CALL_TRANSACTION_mtd = HiddenApiReflector.findField(contentProviderCls, "CALL_TRANSACTION").getInt(null);
            binder.transact(CALL_TRANSACTION_mtd, parcel, reply, 0);
            // Must precede readBundle; a failure reported by the provider is rethrown here and the
            // empty string is returned.
            reply.readException();
            Bundle result = reply.readBundle();
            // A null reply bundle throws here, leaving androidId empty.
            androidId = result.getString("value");
        } catch (Exception e) {
            Logger2.log("JDMob.Security.AndroidIdGetter", "getAndroidIdFive error : " + e);
        } finally {
            if (reply != null) {
                reply.recycle();
            }
            if (parcel != null) {
                parcel.recycle();
            }
        }
        return androidId;
    }
}
