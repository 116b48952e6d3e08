/*
 * Picks one of four feature sources by its construction-time kind and returns that source's
 * current value from get.
 */
package com.jd.stat.common;

import com.jd.stat.security.feature.FeatureSupplier;

public final class ToolValueProvider implements FeatureSupplier {

    public final int kind;

    public ToolValueProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object get() {
        // Kinds 1 and 2 both read from DeviceProps; any code other than 0, 1 or 2 returns disk
        // usage from DeviceFeatures.
        switch (kind) {
            case 0:
                return EncodedLoadCallback.getPowerSaveMode();
            case 1:
                return com.jd.stat.common.DeviceProps.getCpuAbi();
            case 2:
                return com.jd.stat.common.DeviceProps.getKernelVersion();
            default:
                return com.jd.stat.security.feature.DeviceFeatures.getDiskUsage();
        }
    }
}
