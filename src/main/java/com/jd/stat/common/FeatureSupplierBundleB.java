/*
 * Puts four static feature sources behind one FeatureSupplier, and the integer fixed at
 * construction picks which one each get() call reads. Nothing is cached between calls.
 */
package com.jd.stat.common;

import com.jd.stat.security.SdkGlobalContext;
import com.jd.stat.security.feature.FeatureProviderF;
import com.jd.stat.security.feature.FeatureSupplier;

public final class FeatureSupplierBundleB implements FeatureSupplier {
    public FeatureSupplierBundleB(int i) {
        selector = i;
    }

    @Override // com.jd.stat.security.feature.FeatureSupplier
    public final Object get() {
        // Only 0, 1 and 2 have their own branch, so every other selector value returns
        // FeatureProviderF.featureInfo().
        switch (selector) {
            case 0:
                return ScreenShotListenManager.getPlaceholderAlt();
            case 1:
                return DeviceProps.getPropsValue();
            case 2:
                return SdkGlobalContext.getOaid();
            default:
                return FeatureProviderF.featureInfo();
        }
    }

    public final int selector;
}
