/*
 * Runs one of six argument-free system lookups only when get() is called, chosen by the kind
 * stored at construction.
 */
package com.jd.stat.security.feature;

public final class SystemInfoSupplier implements FeatureSupplier {
    public final int kind;

    public SystemInfoSupplier(int kind) {
        this.kind = kind;
    }

    @Override public final Object get() {
        // Kinds 0 to 4 alternate between FeatureProviderE, AppInfoUtils2, FeatureProviderF and
        // DeviceProps; any other kind returns FileChecksum.z().
        switch (kind) {
            case 0:
                return FeatureProviderE.a0();
            case 1:
                return com.jd.stat.common.AppInfoUtils2.p();
            case 2:
                return FeatureProviderF.d1();
            case 3:
                return com.jd.stat.common.DeviceProps.E();
            case 4:
                return FeatureProviderF.d0();
            default:
                return FileChecksum.z();
        }
    }
}
