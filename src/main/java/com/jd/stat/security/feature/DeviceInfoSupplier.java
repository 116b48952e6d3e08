/*
 * Defers one argument-free device lookup until get() is called; the kind selects among static
 * providers, BaseInfo and FileChecksum.
 */
package com.jd.stat.security.feature;

import com.weltetia.sdk.baseinfo.BaseInfo;

public final class DeviceInfoSupplier implements FeatureSupplier {
    public final int kind;

    public DeviceInfoSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object get() {
        // Kind 3 returns BaseInfo.getDeviceName() directly; values outside 0 to 3 fall to
        // FileChecksum.w().
        switch (kind) {
            case 0:
                return FeatureProviderE.C0();
            case 1:
                return FeatureProviderF.t1();
            case 2:
                return FeatureProviderF.f0();
            case 3:
                return BaseInfo.getDeviceName();
            default:
                return FileChecksum.w();
        }
    }
}
