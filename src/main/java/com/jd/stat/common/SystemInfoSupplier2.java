/*
 * Exposes system and package readings through FeatureSupplier. get() reruns the source chosen by
 * the constructor's selector each time and returns its result without change.
 */
package com.jd.stat.common;

import com.jd.stat.security.feature.FeatureProviderE;
import com.jd.stat.security.feature.FeatureSupplier;

public final class SystemInfoSupplier2 implements FeatureSupplier {
    public final int kind;

    public SystemInfoSupplier2(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object get() {
        // Selectors 1 and 2 both go to FeatureProviderE, but through different readers. Anything
        // outside 0 to 4 returns the package information.
        switch (kind) {
            case 0:
                return ScreenShotListenManager.getNetworkInfoAlt();
            case 1:
                return FeatureProviderE.readSystemFeature();
            case 2:
                return FeatureProviderE.readExtraSystemFeature();
            case 3:
                return DeviceProps.getSystemProps();
            case 4:
                return AppInfoUtils2.getAppSystemInfo();
            default:
                return PackageInfoProvider.getPackageInfo();
        }
    }
}
