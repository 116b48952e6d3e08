// Stand-in for the location SDK client (the map vendor's positioning service is not rebuilt):
package com.weltetia.common.lbs.jdlocation;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.weltetia.jdsdk.JdSdk;

/**
 * Stand-in for the location SDK client (the map vendor's positioning service is not rebuilt):
 * answers from the device's last known fix of the system LocationManager, and fails when the
 * app has no location permission or the device has no fix.
 */
public class JDLocationManager {
    private static final JDLocationManager INSTANCE = new JDLocationManager();

    public static JDLocationManager getInstance() {
        return INSTANCE;
    }

    /** Whether a location may be requested ahead (at start): only with location permission. */
    public static boolean isForward() {
        return hasPermission(JdSdk.getInstance().getApplicationContext());
    }

    public void getAddress(JDLocationOption option, JDLocationListener listener) {
        locate(listener);
    }

    public void getLatLng(JDLocationOption option, JDLocationListener listener) {
        locate(listener);
    }

    private static boolean hasPermission(Context context) {
        return context != null
                && (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    private void locate(JDLocationListener listener) {
        Context context = JdSdk.getInstance().getApplicationContext();
        if (!hasPermission(context)) {
            fail(listener, 1, "no location permission");
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        if (manager != null) {
            for (String provider : manager.getProviders(true)) {
                @SuppressWarnings("MissingPermission")
                Location fix = manager.getLastKnownLocation(provider);
                if (fix != null && (best == null || fix.getAccuracy() < best.getAccuracy())) {
                    best = fix;
                }
            }
        }
        if (best == null) {
            fail(listener, 2, "no location fix");
            return;
        }
        JDLocation location = new JDLocation();
        location.setLat(best.getLatitude());
        location.setLng(best.getLongitude());
        location.setAccuracy(best.getAccuracy());
        location.setProvider(best.getProvider());
        location.setUpdateTime(best.getTime());
        JDLocationCache.getInstance().put(location);
        if (listener != null) {
            listener.onSuccess(location);
        }
    }

    private static void fail(JDLocationListener listener, int code, String msg) {
        JDLocationError error = new JDLocationError();
        error.setCode(code);
        error.setMsg(msg);
        if (listener != null) {
            listener.onFail(error);
        }
    }
}
