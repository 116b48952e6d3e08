/*
 * Holds a StatInfo and a kind and passes that StatInfo to one of two providers when get() is
 * called.
 */
package com.jd.stat.security.feature;

public final class UtilsArgSupplier implements FeatureSupplier {
    public final int kind;
    public final com.jd.stat.common.utils.StatInfo source;

    public UtilsArgSupplier(com.jd.stat.common.utils.StatInfo s, int kind) {
        this.kind = kind;
        source = s;
    }

    @Override
    public final Object get() {
        // Kind 0 uses FeatureProviderE.h0; every other kind uses FeatureProviderF.y0.
        switch (kind) {
            case 0:
                return FeatureProviderE.h0(source);
            default:
                return FeatureProviderF.y0(source);
        }
    }
}
