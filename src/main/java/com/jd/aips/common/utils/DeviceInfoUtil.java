/*
 * Builds a DeviceInfo snapshot of the device and calling app from hardware and OS queries, the
 * application context's package name and version, and the screen size.
 */
package com.jd.aips.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.jd.aips.common.bean.DeviceInfo;

@Keep
public class DeviceInfoUtil {

    @SuppressLint("MissingPermission")
    public static DeviceInfo buildDeviceInfo(@NonNull Context context) {
        DeviceInfo info = new DeviceInfo();
        Context appContext = context.getApplicationContext();
        String model = FsBaseInfoUtils.getModel();
        String brand = FsBaseInfoUtils.getBrand();

        info.phoneModel = model;
        info.deviceType = FsBaseInfoUtils.getDeviceName();
        // Joins brand and model with an underscore, so brand X and model Y give X_Y.
        info.brandModel = brand + "_" + model;
        String packageName = appContext.getPackageName();
        info.appPackageName = packageName;
        info.packageName = packageName;
        // channelInfo is set only for an empty package name or one specific package. Any other
        // package leaves it at whatever DeviceInfo defaults to.
        if (packageName.equals("")) {
            info.channelInfo = "";
        } else if (packageName.equals("com.weltetia.app.mall")) {
            info.channelInfo = "JDMall";
        }
        info.appName = AppInfoUtil.getAppName(context);
        try {
            // Any lookup failure is swallowed. versionName then stays unset and the rest of the
            // info is still filled and returned.
            info.versionName = appContext.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (Exception e) {
        }
        info.osVersion = FsBaseInfoUtils.getAndroidVersion();
        // Width and height are joined by an asterisk, e.g. 1080*2340.
        info.resolution = FsBaseInfoUtils.getScreenWidth(context) + "*" + FsBaseInfoUtils.getScreenHeight(context);
        info.networkType = FsBaseInfoUtils.getNetworkType();
        info.androidSdkVersion = FsBaseInfoUtils.getAndroidSDKVersion();
        info.androidManufacturer = FsBaseInfoUtils.getManufacture();
        return info;
    }
}
