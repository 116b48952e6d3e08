/*
 * Puts four static feature sources behind one FeatureSupplier, and the constructor's integer picks
 * which one get() calls. The source is called again on every get(), with no caching.
 */
package com.jd.stat.common;

import com.jd.stat.security.feature.FeatureProviderE;
import com.jd.stat.security.feature.FeatureSupplier;

public final class FeatureSupplierBundleA implements FeatureSupplier {
    public FeatureSupplierBundleA(int i) {
        selector = i;
    }

    @Override // com.jd.stat.security.feature.FeatureSupplier
    public final Object get() {
        // Selectors 0 to 2 map to fixed sources, and any other value, negatives included, falls
        // through to collectSystemInfo.
        switch (selector) {
            case 0:
                return ScreenShotListenManager.getCurrentTimeString();
            case 1:
                return FeatureProviderE.featureValue();
            case 2:
                return FileChecksum.getChecksum();
            default:
                return FileCheckUtil.collectSystemInfo();
        }
    }

    public final int selector;
}
