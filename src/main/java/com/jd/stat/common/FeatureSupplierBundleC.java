/*
 * Routes get() to one of five static sources according to the selector passed to the constructor,
 * and it does a fresh lookup on each call. The result is whatever object that source returns.
 */
package com.jd.stat.common;

import com.jd.stat.security.feature.FeatureProviderF;
import com.jd.stat.security.feature.FeatureSupplier;
import com.weltetia.sdk.baseinfo.BaseInfo;

public final class FeatureSupplierBundleC implements FeatureSupplier {
    public FeatureSupplierBundleC(int i) {
        selector = i;
    }

    @Override // com.jd.stat.security.feature.FeatureSupplier
    public final Object get() {
        // Selectors 0 to 3 are explicit, and anything else, including out-of-range or negative
        // values, returns BaseInfo.getOSName().
        switch (selector) {
            case 0:
                return ScreenShotListenManager.getPlaceholder();
            case 1:
                return AppInfoUtils2.getAppInfo();
            case 2:
                return FeatureProviderF.featureDetail();
            case 3:
                return ClientInfo.getClientInfo();
            default:
                return BaseInfo.getOSName();
        }
    }

    public final int selector;
}
