/*
 * Returns one of four feature values chosen by its kind code; get declares IOException, so callers
 * must handle it, since nothing here catches it.
 */
package com.jd.stat.common;

import java.io.IOException;

import com.jd.stat.security.feature.FeatureSupplier;

public final class IoValueProvider implements FeatureSupplier {

    public final int kind;

    public IoValueProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object get() throws IOException {
        // Kinds 0 to 2 have their own branches; codes beyond them, negatives included, return the
        // root status from DeviceFeatures.
        switch (kind) {
            case 0:
                return com.jd.stat.common.EncodedLoadCallback.getBluetoothState();
            case 1:
                return com.jd.stat.common.PackageInfoProvider.getPackageName();
            case 2:
                return com.jd.stat.common.DeviceProps.getNetworkType();
            default:
                return com.jd.stat.security.feature.DeviceFeatures.getRootStatus();
        }
    }
}
