/*
 * Holds a kind code that never changes and, on each get call, returns the value of the one of six
 * sources it selects, spread over EncodedLoadCallback, SystemFeatures, HookDetector, NetworkStatus
 * and DeviceFeatures.
 */
package com.jd.stat.common;

import com.jd.stat.security.feature.FeatureSupplier;
import com.jd.stat.security.jma.feature.hookdetect.HookDetector;

public final class StorageValueProvider implements FeatureSupplier {

    public final int kind;

    public StorageValueProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object get() {
        // Codes 0 to 4 have their own branches; 5 and every code outside that range return free
        // storage from DeviceFeatures.
        switch (kind) {
            case 0:
                return com.jd.stat.common.EncodedLoadCallback.getSecurityFlagAlt();
            case 1:
                return com.jd.stat.security.feature.SystemFeatures.getBootCount();
            case 2:
                return com.jd.stat.security.feature.SystemFeatures.getUptime();
            case 3:
                return HookDetector.getHookFlags();
            case 4:
                return com.jd.stat.common.NetworkStatus.getNetworkName();
            default:
                return com.jd.stat.security.feature.DeviceFeatures.getFreeStorage();
        }
    }
}
