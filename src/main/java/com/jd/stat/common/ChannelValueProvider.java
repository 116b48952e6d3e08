/*
 * Supplies one of five feature values, picked by the kind code given to the constructor, and get
 * reads the chosen source fresh on every call instead of caching it.
 */
package com.jd.stat.common;

import com.jd.stat.security.feature.FeatureSupplier;
import com.jd.stat.security.jma.feature.hookdetect.HookDetector;

public final class ChannelValueProvider implements FeatureSupplier {

    public final int kind;

    public ChannelValueProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object get() {
        // Only kinds 0 to 3 have their own branches; every other code, such as 4 or -1, returns
        // the device ID from DeviceProps.
        switch (kind) {
            case 0:
                return DeviceProps.getBootTime();
            case 1:
                return com.jd.stat.security.feature.SystemFeatures.getTimeZone();
            case 2:
                return com.jd.stat.common.BuildInfoReader.readBuildId();
            case 3:
                return HookDetector.getHookVersion();
            default:
                return com.jd.stat.common.DeviceProps.getDeviceId();
        }
    }
}
