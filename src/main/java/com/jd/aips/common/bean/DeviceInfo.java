package com.jd.aips.common.bean;

import androidx.annotation.Keep;

/**
 * The device and app description that the verification SDK sends with its requests.
 */
@Keep
public class DeviceInfo {
    public String phoneModel;
    public String deviceType;
    public String brandModel;
    public String appPackageName;
    public String packageName;
    public String channelInfo;
    public String appName;
    public String versionName;
    public String osVersion;
    public String resolution;
    public String networkType;
    public int androidSdkVersion;
    public String androidManufacturer;
}
