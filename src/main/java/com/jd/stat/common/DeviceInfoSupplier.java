/*
 * FeatureSupplier whose get() returns one device or runtime feature, picked by the kind fixed at
 * construction. Values 0 to 3 select specific collectors, and every other value falls to
 * FeatureProviderI.collect().
 */
package com.jd.stat.common;

import com.jd.stat.security.feature.FeatureProviderF;
import com.jd.stat.security.feature.FeatureProviderI;
import com.jd.stat.security.feature.FeatureSupplier;

public final class DeviceInfoSupplier implements FeatureSupplier {

    public final int kind;

    public DeviceInfoSupplier(int type) {
        this.kind = type;
    }

    /**
     * This object stores no result, so each call goes back to the chosen collector.
     */
    @Override
    public final Object get() {
        switch (kind) {
            case 0:
                return ScreenShotListenManager.getMuteState();
            case 1:
                return FeatureProviderF.collectPrimary();
            case 2:
                return RuntimeInfo.collect();
            case 3:
                return FeatureProviderF.collectSecondary();
            default:
                return FeatureProviderI.collect();
        }
    }
}
