/*
 * Wraps one of seven device readings as a FeatureSupplier. The constructor fixes a selector, and
 * every get() call runs the matching static reader again and returns its result unchanged, with no
 * caching.
 */
package com.jd.stat.common;

import com.jd.stat.security.feature.FeatureProviderE;
import com.jd.stat.security.feature.FeatureProviderF;
import com.jd.stat.security.feature.FeatureSupplier;
import com.jd.stat.security.jma.feature.hookdetect.HookDetector;
import com.weltetia.sdk.baseinfo.BaseInfo;

public final class DeviceInfoSupplier2 implements FeatureSupplier {
    public final int kind;

    public DeviceInfoSupplier2(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object get() {
        // Selectors 0 to 5 each pick one source. Any other value, including a negative one, falls
        // through to the manufacturer lookup, so an out-of-range selector never throws here.
        switch (kind) {
            case 0:
                return ScreenShotListenManager.getGpsEnabled();
            case 1:
                return FeatureProviderE.readDeviceFeature();
            case 2:
                return HookDetector.detect();
            case 3:
                return FeatureProviderF.readDeviceFeature();
            case 4:
                return DeviceProps.getDeviceProps();
            case 5:
                return AppInfoUtils2.getAppDeviceInfo();
            default:
                return BaseInfo.getDeviceManufacture();
        }
    }
}
