// Stand-in for the platform SDK's device info API: what the SDK asks the app about the device.
package com.weltetia.sdk.platform.lib.openapi.utils;

public interface IDeviceInfo {
    String getUUID();
}
