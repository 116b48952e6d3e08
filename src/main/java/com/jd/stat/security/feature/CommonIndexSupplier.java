/*
 * Defers one argument-free feature lookup until get() is called; the kind fixed at construction
 * picks which static provider runs.
 */
package com.jd.stat.security.feature;

public final class CommonIndexSupplier implements FeatureSupplier {
    public final int kind;

    public CommonIndexSupplier(int kind) {
        this.kind = kind;
    }

    /**
     * Kinds 0 to 2 each map to one provider; any other kind, negatives included, falls to
     * AppInfoUtils2.r().
     */
    @Override public final Object get() {
        switch (kind) {
            case 0:
                return FeatureProviderE.A0();
            case 1:
                return com.jd.stat.common.AppInfoUtils2.e();
            case 2:
                return com.jd.stat.common.CommonInfo.f();
            default:
                return com.jd.stat.common.AppInfoUtils2.r();
        }
    }
}
