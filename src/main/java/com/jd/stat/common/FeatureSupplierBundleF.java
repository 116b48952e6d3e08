/*
 * Routes get() to one of seven static sources, picked by the selector fixed at construction. This
 * is the widest of the bundles, and each get() call queries the chosen source again rather than
 * reusing an earlier value.
 */
package com.jd.stat.common;

import com.jd.stat.network.NetworkInfo;
import com.jd.stat.security.feature.FeatureProviderE;
import com.jd.stat.security.feature.FeatureProviderF;
import com.jd.stat.security.feature.FeatureSupplier;

public final class FeatureSupplierBundleF implements FeatureSupplier {
    public FeatureSupplierBundleF(int i) {
        selector = i;
    }

    @Override // com.jd.stat.security.feature.FeatureSupplier
    public final Object get() {
        // Cases 0 to 5 are explicit, and any other selector, for example 6 or -1, returns
        // DeviceProps.getPropsRecord().
        switch (selector) {
            case 0:
                return ScreenShotListenManager.getOsName();
            case 1:
                return NetworkInfo.getNetworkInfo();
            case 2:
                return FeatureProviderE.featureState();
            case 3:
                return DeviceProps.getPropsState();
            case 4:
                return FeatureProviderF.featureRecord();
            case 5:
                return FeatureProviderF.featureSnapshot();
            default:
                return DeviceProps.getPropsRecord();
        }
    }

    public final int selector;
}
