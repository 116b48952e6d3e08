/*
 * Supplies one feature value per call, picked by a kind code fixed at construction; each get call
 * asks its source again and returns the result as an Object.
 */
package com.jd.stat.common;

import com.jd.stat.security.feature.DeviceFeatures;
import com.jd.stat.security.feature.FeatureSupplier;

public final class AlternateValueProvider implements FeatureSupplier {

    public final int kind;

    public AlternateValueProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object get() {
        // Kinds 0 to 2 each have their own source; any other value, negatives included, falls to
        // the swap info default.
        switch (kind) {
            case 0:
                return EncodedLoadCallback.getMonitorFlag();
            case 1:
                return com.jd.stat.security.feature.SystemFeatures.getDisplayMetrics();
            case 2:
                return com.jd.stat.security.feature.DeviceFeatures.getMemoryTotal();
            default:
                return DeviceFeatures.getSwapInfo();
        }
    }
}
