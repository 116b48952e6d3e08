/*
 * Routes get() to one of six static sources, picked by the selector given at construction, and it
 * queries that source again on each call.
 */
package com.jd.stat.common;

import com.jd.stat.security.feature.FeatureSupplier;

public final class FeatureSupplierBundleH implements FeatureSupplier {
    public FeatureSupplierBundleH(int i) {
        selector = i;
    }

    @Override // com.jd.stat.security.feature.FeatureSupplier
    public final Object get() {
        // Selectors 0 to 4 are matched, and any other value falls through to
        // PackageInfoProvider.getPackageInfo().
        switch (selector) {
            case 0:
                return ScreenShotListenManager.getEmptyString();
            case 1:
                return ScreenShotListenManager.getLastRecordPage();
            case 2:
                return DeviceProps.getPropsDetail();
            case 3:
                return DeviceProps.getPropsSnapshot();
            case 4:
                return JDModeModule.getModeState();
            default:
                return PackageInfoProvider.getPackageInfo();
        }
    }

    public final int selector;
}
