/*
 * Routes get() to one of six static sources, picked by the constructor's selector. Among them are
 * the socket-name flag string and the native check result, and each call runs the chosen source
 * again.
 */
package com.jd.stat.common;

import com.jd.stat.security.feature.FeatureProviderE;
import com.jd.stat.security.feature.FeatureProviderF;
import com.jd.stat.security.feature.FeatureSupplier;

public final class FeatureSupplierBundleE implements FeatureSupplier {
    public FeatureSupplierBundleE(int i) {
        selector = i;
    }

    @Override // com.jd.stat.security.feature.FeatureSupplier
    public final Object get() {
        // Selectors 0 to 4 have explicit branches, so a value such as 5, 9 or -1 returns
        // DeviceProps.getPropsFlags().
        switch (selector) {
            case 0:
                return ScreenShotListenManager.getOsVersion();
            case 1:
                return FeatureProviderE.featureFlags();
            case 2:
                return NativeInfo.getUnidbgDetect();
            case 3:
                return FeatureProviderF.featureCheck();
            case 4:
                return FileCheckUtil.collectSocketFlags();
            default:
                return DeviceProps.getPropsFlags();
        }
    }

    public final int selector;
}
