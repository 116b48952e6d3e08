/*
 * Stand-in for the crash report SDK's device info protocol: the device and app details the app hands the SDK
 * for each report.
 */
package com.weltetia.sdk.jdcrashreport.basicinfo.protocol;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public interface IBasicInfoProvider {
    String getAndroidId();

    int getAndroidSDKVersion();

    String getAndroidVersion();

    int getAppVersionCode();

    String getAppVersionName();

    String getBatteryLevel();

    int getBatteryPlugged();

    int getBatteryStatus();

    float getDensity();

    String getDeviceBrand();

    String getDeviceManufacture();

    String getDeviceModel();

    String[] getDeviceSuppportedABIs();

    String getDisplayMetrics();

    String getDisplayMetricsWithNavigationBar();

    long getInternalStorageSize();

    long getMemAvailSize();

    long getMemTotalSize();

    String getNetworkType();

    String getOSFingerprint();

    String getOSName();

    String getRomName();

    List<ActivityManager.RunningServiceInfo> getRunningServices(Context context);

    boolean isRoot();
}
