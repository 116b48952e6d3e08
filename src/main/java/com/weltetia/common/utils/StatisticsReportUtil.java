package com.weltetia.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.weltetia.jdsdk.JdSdk;

import java.util.UUID;

/**
 * Identifiers for statistics: a device UUID, a cart UUID and an installation id. Each is made
 * once, on first read, and kept in the app's preferences.
 */
public class StatisticsReportUtil {
    private static final String PREFS = "statistics_report";

    private static synchronized String readOrCreate(String key) {
        Context context = JdSdk.getInstance().getApplicationContext();
        if (context == null) {
            return "";
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String value = prefs.getString(key, null);
        if (value == null || value.isEmpty()) {
            value = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(key, value).apply();
        }
        return value;
    }

    public static String readDeviceUUID() {
        return readOrCreate("device_uuid");
    }

    public static String readCartUUID() {
        return readOrCreate("cart_uuid");
    }

    public static String readInstallationId() {
        return readOrCreate("installation_id");
    }

    /** At most maxLength characters of value; "" for null. */
    public static String splitSubString(String value, int maxLength) {
        if (value == null) {
            return "";
        }
        return value.length() > maxLength ? value.substring(0, maxLength) : value;
    }
}
