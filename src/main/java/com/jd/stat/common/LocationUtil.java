/*
 * Holds two separate location checks. isLocationProxied fetches the location binder reflectively
 * and compares the LocationManager's internal service object, by reference, with that binder's
 * local interface. shouldReportLocation throttles location reports using a static last-report
 * timestamp and an interval from SecurityConfig in seconds. Both methods return false rather than
 * throw when something goes wrong.
 */
package com.jd.stat.common;

import android.content.Context;
import android.location.LocationManager;
import android.os.IBinder;
import android.os.IInterface;

import com.jd.stat.common.utils.Logger2;
import com.jd.stat.common.utils.StringCodec;
import com.jd.stat.security.SecurityConfig;
import com.jd.stat.security.hiddenapi.HiddenApiReflector;

import java.lang.reflect.Field;

public class LocationUtil {
    /**
     * Starts at zero, so the first throttle check passes unless the configured interval is longer
     * than the current epoch time in milliseconds.
     */
    private static long lastReportLocationTime = 0L;

    private static IBinder getLocationServiceBinder() {
        IBinder locationService = null;
        try {
            // Resolves a class whose name is decoded by StringCodec, then calls its static
            // getService with "location". Any failure is logged, and null is returned.
            Object o = Class.forName(StringCodec.decode("525f51415e5c571f5a401f665643435a52507e505b52565041", "315")).getDeclaredMethod("getService", String.class).invoke(null, "location");
            locationService = (IBinder) o;
        } catch (Throwable throwable) {
            StringBuilder sb = new StringBuilder();
            sb.append("getLmBinder error : ");
            androidx.room.util.a_2.c(sb, throwable, "JDMob.Security.LocationUtil");
        }
        return locationService;
    }

    // Compares the LocationManager's service object with the binder's local interface.
    public static boolean isLocationProxied(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService("location");
        try {
            IBinder binder = getLocationServiceBinder();
            // Without a binder, no comparison is possible, so the answer is false.
            if (binder == null) {
                return false;
            } else {
                Field field = HiddenApiReflector.findField(lm.getClass(), "mService");
                field.setAccessible(true);
                Object lms = field.get(lm);
                if (lms == null) {
                    return false;
                } else {
                    // queryLocalInterface returns null when the service object is not local to
                    // this process. Because lms is non-null at this point, that case yields false.
                    IInterface iinterface = binder.queryLocalInterface(StringCodec.decode("525f51415e5c571f595c525447585a5d1f7c7f5e5652455c5c5f78525f54545447", "315"));
                    // Reference equality: true only when both point to the same object instance.
                    return lms == iinterface;
                }
            }
        } catch (Throwable throwable) {
            StringBuilder sb = new StringBuilder();
            sb.append("checkProxyInDualApp IllegalAccessException : ");
            sb.append(throwable);
            Logger2.error("JDMob.Security.LocationUtil", sb.toString());
        }
        // Reached only after a throwable, which is treated as "not proxied".
        return false;
    }

    public static boolean shouldReportLocation() {
        StringBuilder sb = new StringBuilder();
        sb.append("reportLocationUpdate=");
        sb.append(SecurityConfig.getInstance().getReportLocationUpdate());
        sb.append("s lastReportLocationUpdateTime=");
        sb.append(lastReportLocationTime);
        Logger2.debug("JDMob.Security.LocationUtil", sb.toString());
        long nowTime = System.currentTimeMillis();
        // The interval is in seconds. With 60, the limit is 60000 ms: a call 30000 ms after the
        // last report returns false and leaves the timestamp alone, while a call at 60000 ms
        // returns true and moves the timestamp forward.
        if (nowTime - lastReportLocationTime < SecurityConfig.getInstance().getReportLocationUpdate() * 1000L) {
            return false;
        } else {
            lastReportLocationTime = nowTime;
            return true;
        }
    }
}
