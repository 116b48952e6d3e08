/*
 * Selects a feature source by an integer kind set once in the constructor and returns that
 * source's current value from get, drawing on EncodedLoadCallback, DeviceProps, BaseInfo,
 * HookDetectInfoProvider and MiscFeatures.
 */
package com.jd.stat.common;

import com.weltetia.sdk.baseinfo.BaseInfo;

import com.jd.stat.security.feature.MiscFeatures;
import com.jd.stat.security.feature.FeatureSupplier;
import com.jd.stat.security.jma.feature.hookdetect.HookDetectInfoProvider;

public final class DeviceManufactureProvider implements FeatureSupplier {

    public final int kind;

    public DeviceManufactureProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object get() {
        // Codes outside 0 to 3 all reach the default, so kind 4 and kind 99 both return
        // MiscFeatures.getFeatureInfo().
        switch (kind) {
            case 0:
                return com.jd.stat.common.EncodedLoadCallback.getRemainingBattery();
            case 1:
                return DeviceProps.getSerialNumber();
            case 2:
                return BaseInfo.getDeviceManufacture();
            case 3:
                return HookDetectInfoProvider.getHookDetectInfo();
            default:
                return MiscFeatures.getFeatureInfo();
        }
    }
}
