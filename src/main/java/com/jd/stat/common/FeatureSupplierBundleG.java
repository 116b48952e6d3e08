/*
 * Routes get() to one of four static sources, chosen by the constructor's selector. Nothing is
 * cached, so each call reads the source again.
 */
package com.jd.stat.common;

import com.jd.stat.security.feature.FeatureProviderF;
import com.jd.stat.security.feature.FeatureSupplier;

public final class FeatureSupplierBundleG implements FeatureSupplier {
    public FeatureSupplierBundleG(int i) {
        selector = i;
    }

    @Override // com.jd.stat.security.feature.FeatureSupplier
    public final Object get() {
        // Only 0, 1 and 2 are matched, and all other values return
        // FeatureProviderF.featureSummary().
        switch (selector) {
            case 0:
                return ScreenShotListenManager.getPinHash();
            case 1:
                return ScreenShotListenManager.getLastRecordTime();
            case 2:
                return ClientInfo.getClientDetail();
            default:
                return FeatureProviderF.featureSummary();
        }
    }

    public final int selector;
}
