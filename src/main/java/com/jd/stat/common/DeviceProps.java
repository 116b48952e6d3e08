package com.jd.stat.common;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.view.Display;
import android.view.WindowManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;

/** Display, power and screen facts of the device for the security module's reports. */
public final class DeviceProps {

    private DeviceProps() {
    }

    /**
     * One added display as JSON: its id, name and flags, the page that was listening, the time the
     * display was added and the time the page saw it.
     */
    public static String describeDisplay(Display display, String page, long displayTime, long addTime) {
        JSONObject json = new JSONObject();
        try {
            if (display != null) {
                json.put("displayId", display.getDisplayId());
                json.put("name", display.getName());
                json.put("flags", display.getFlags());
            }
            json.put("page", page);
            json.put("displayTime", displayTime);
            json.put("addTime", addTime);
        } catch (JSONException ignored) {
        }
        return json.toString();
    }

    /** "1" while a charger is plugged in, "0" otherwise, "a" when no battery broadcast is known. */
    public static String getPluggedState(Context context) {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return "a";
        }
        return battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0 ? "1" : "0";
    }

    /** "1" when the system runs in night (dark) mode, else "0". */
    public static String getSystemDarkMode() {
        int night = Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return night == Configuration.UI_MODE_NIGHT_YES ? "1" : "0";
    }

    /** The real size of the default display as "width*height", "" when unknown. */
    public static String getScreenInfo(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return "";
        }
        Point size = new Point();
        wm.getDefaultDisplay().getRealSize(size);
        return size.x + "*" + size.y;
    }

    /** True while the Wi-Fi hotspot is on; false when that cannot be read. */
    public static boolean isHotspotOn(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifi == null) {
                return false;
            }
            Method method = wifi.getClass().getDeclaredMethod("isWifiApEnabled");
            method.setAccessible(true);
            return Boolean.TRUE.equals(method.invoke(wifi));
        } catch (Throwable e) {
            return false;
        }
    }
}
