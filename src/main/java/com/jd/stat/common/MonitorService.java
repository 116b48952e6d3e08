package com.jd.stat.common;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.provider.Settings;

import com.jd.stat.security.SdkGlobalContext;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads device states (airplane mode, battery) for the security module's reports. */
public final class MonitorService {

    private static final MonitorService INSTANCE = new MonitorService();

    private MonitorService() {
    }

    public static MonitorService getInstance() {
        return INSTANCE;
    }

    /** "airplane;on" or "airplane;off"; "a" without a context. */
    public String getAirplaneModeState() {
        Context context = SdkGlobalContext.context;
        if (context == null) {
            return "a";
        }
        boolean on = Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
        return on ? "airplane;on" : "airplane;off";
    }

    /**
     * The last battery broadcast: remainingBatteryLevel (percent), plugged and status. Empty when
     * there is no context or no broadcast yet.
     */
    public JSONObject getBatteryInfo() {
        JSONObject info = new JSONObject();
        Context context = SdkGlobalContext.context;
        if (context == null) {
            return info;
        }
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return info;
        }
        try {
            int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            if (level >= 0 && scale > 0) {
                info.put("remainingBatteryLevel", String.valueOf(level * 100 / scale));
            }
            info.put("plugged", String.valueOf(battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0)));
            info.put("status", String.valueOf(battery.getIntExtra(BatteryManager.EXTRA_STATUS, 0)));
        } catch (JSONException ignored) {
        }
        return info;
    }

    /** The "lach" state: it is not collected in this build, so it reads "a" (not available). */
    public String getLachState() {
        return "a";
    }
}
