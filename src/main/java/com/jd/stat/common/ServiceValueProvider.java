/*
 * Supplies one of four feature values by the kind code fixed at construction, querying the source
 * afresh on every get call.
 */
package com.jd.stat.common;

import com.jd.stat.security.feature.FeatureSupplier;

public final class ServiceValueProvider implements FeatureSupplier {

    public final int kind;

    public ServiceValueProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object get() {
        // Kind 2 delegates to RemoteControlDetection; all codes other than 0, 1 and 2 return
        // available memory from MemoryInfo.
        switch (kind) {
            case 0:
                return com.jd.stat.common.EncodedLoadCallback.getContextFlag();
            case 1:
                return com.jd.stat.security.feature.SystemFeatures.getRunningServices();
            case 2:
                return com.jd.stat.common.feature.alter.RemoteControlDetection.detectRemoteControl();
            default:
                return com.jd.stat.common.MemoryInfo.getAvailableMemory();
        }
    }
}
