/*
 * Gives device facts to the SDK. Density and screen size in pixels come from the given context's
 * display metrics; model, brand, name, manufacturer, OS version, SDK level and network type are
 * passed straight through from BaseInfo. Every method is static and keeps no state.
 */
package com.jd.aips.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.weltetia.sdk.baseinfo.BaseInfo;

/**
 * Device facts for the verification SDK: display values come from the given context, the rest from
 * the app's BaseInfo (which applies the privacy rules).
 */
public final class FsBaseInfoUtils {

    private FsBaseInfoUtils() {
    }

    /**
     * Looked up on each call, not cached, so values follow the context's resources at call time.
     */
    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * Scale from dp to pixels: at 3.0, 16 dp is 48 px.
     */
    public static float getDensity(Context context) {
        return metrics(context).density;
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static String getModel() {
        return BaseInfo.getDeviceModel();
    }

    public static String getBrand() {
        return BaseInfo.getDeviceBrand();
    }

    public static String getDeviceName() {
        return BaseInfo.getDeviceName();
    }

    public static String getManufacture() {
        return BaseInfo.getDeviceManufacture();
    }

    public static String getAndroidVersion() {
        return BaseInfo.getAndroidVersion();
    }

    public static int getAndroidSDKVersion() {
        return BaseInfo.getAndroidSDKVersion();
    }

    public static String getNetworkType() {
        return BaseInfo.getNetworkType();
    }
}
