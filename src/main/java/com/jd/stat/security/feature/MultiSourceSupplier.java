/*
 * Fetches one argument-free feature from one of several static sources only when get() is called,
 * chosen by the kind given at construction.
 */
package com.jd.stat.security.feature;

public final class MultiSourceSupplier implements FeatureSupplier {
    public final int kind;

    public MultiSourceSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object get() {
        // Kinds 0 through 4 each name one source; any other value, negatives included, returns
        // DeviceProps.j().
        switch (kind) {
            case 0:
                return com.jd.stat.common.BuildInfo.a();
            case 1:
                return com.jd.stat.common.DeviceProps.J();
            case 2:
                return FeatureProviderF.J0();
            case 3:
                return FeatureProviderF.X();
            case 4:
                return FeatureProviderF.C0();
            default:
                return com.jd.stat.common.DeviceProps.j();
        }
    }
}
