/*
 * Defers one of two argument-free lookups until get() is called.
 */
package com.jd.stat.security.feature;

public final class IndexSupplier implements FeatureSupplier {
    public final int kind;

    public IndexSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object get() {
        // Kind 0 calls FeatureProviderE.z0; any other kind calls DeviceProps.n().
        switch (kind) {
            case 0:
                return FeatureProviderE.z0();
            default:
                return com.jd.stat.common.DeviceProps.n();
        }
    }
}
