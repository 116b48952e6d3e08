package com.weltetia.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.weltetia.jdsdk.JdSdk;

/**
 * Build-time properties of the app, read from the application's manifest meta-data
 * ("namespace@key" names, e.g. "mpaas@app_key"). The app type ("app@type") tells which
 * edition of the app this is.
 */
public class AppProperties {
    public static final String TYPE_JD_MALL = "jdmall";
    public static final String TYPE_WAIMAI = "waimai";
    public static final String TYPE_JOY_AI = "joyai";

    private static Bundle metaData;

    private static synchronized Bundle metaData() {
        if (metaData == null) {
            Bundle data = null;
            try {
                Context context = JdSdk.getInstance().getApplicationContext();
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                data = info.metaData;
            } catch (Exception ignored) {
                // no context or no package info yet: no meta-data
            }
            metaData = data != null ? data : new Bundle();
        }
        return metaData;
    }

    /** The meta-data value named key, as a string; "" when absent. */
    public static String getMetaConfig(String key) {
        Object value = metaData().get(key);
        return value == null ? "" : String.valueOf(value);
    }

    public static String getAppKey() {
        return getMetaConfig("app@app_key");
    }

    public static String getAPPLoginType() {
        return getMetaConfig("app@login_type");
    }

    private static boolean isType(String type) {
        return type.equals(getMetaConfig("app@type"));
    }

    public static boolean isJDMall() {
        return isType(TYPE_JD_MALL);
    }

    public static boolean isWaiMaiApp() {
        return isType(TYPE_WAIMAI);
    }

    public static boolean isJoyAIApp() {
        return isType(TYPE_JOY_AI);
    }
}
