package com.jd.stat.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.jd.stat.security.SdkGlobalContext;

/** The app's own facts (name, package, version) as the security module reports them. */
public final class AppInfoUtils2 {
    private AppInfoUtils2() {
    }

    /** Collection is allowed once the user has agreed to the privacy terms. */
    public static boolean isCollectAllowed() {
        return SdkGlobalContext.isPrivacyOpen();
    }

    public static String getPackageName(Context context) {
        return context != null ? context.getPackageName() : "";
    }

    public static String getAppName(Context context) {
        if (context == null) {
            return "";
        }
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = info != null ? context.getPackageManager().getApplicationLabel(info) : null;
        return label != null ? label.toString() : "";
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info != null && info.versionName != null ? info.versionName : "";
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info != null ? info.versionCode : 0;
    }

    // The collectors behind the values below are not rebuilt (like FeatureProviderE/F): each
    // feature reads as absent (null), and callers that put features into a report leave it out.
    public static Object infoOneValue() {
        return null;
    }

    public static Object infoTwoValue() {
        return null;
    }

    public static Object getAppInfo() {
        return null;
    }

    public static Object getAppSystemInfo() {
        return null;
    }

    public static Object getAppDeviceInfo() {
        return null;
    }

    public static Object getAppDetail() {
        return null;
    }

    public static Object p() {
        return null;
    }

    public static Object e() {
        return null;
    }

    public static Object r() {
        return null;
    }

    private static PackageInfo packageInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
