/*
 * Routes get() to one of six static sources, chosen by the selector given at construction. Each
 * call queries the chosen source again, so results can change between calls.
 */
package com.jd.stat.common;

import com.jd.stat.security.feature.FeatureProviderF;
import com.jd.stat.security.feature.FeatureSupplier;

public final class FeatureSupplierBundleD implements FeatureSupplier {
    public FeatureSupplierBundleD(int i) {
        selector = i;
    }

    @Override // com.jd.stat.security.feature.FeatureSupplier
    public final Object get() {
        // Cases 0 to 4 name their sources, and every other selector value reaches the default
        // branch and returns AppInfoUtils2.getAppDetail().
        switch (selector) {
            case 0:
                return ScreenShotListenManager.getScreenInfo();
            case 1:
                return JDModeModule.getModeInfo();
            case 2:
                return DeviceFingerprint.getFingerprint();
            case 3:
                return DeviceProps.getPropsSummary();
            case 4:
                return FeatureProviderF.featureStatus();
            default:
                return AppInfoUtils2.getAppDetail();
        }
    }

    public final int selector;
}
