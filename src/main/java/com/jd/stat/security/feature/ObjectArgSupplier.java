/*
 * Holds an untyped source and a kind; get() casts the source to the type the chosen provider needs
 * and returns that provider's result.
 */
package com.jd.stat.security.feature;

import android.content.Context;

public final class ObjectArgSupplier implements FeatureSupplier {
    public final int kind;
    public final Object source;

    public ObjectArgSupplier(Object s, int kind) {
        this.kind = kind;
        source = s;
    }

    @Override public final Object get() {
        // Kinds 0 to 2 require source to be a StatInfo and any other kind requires a Context; a
        // wrong pairing throws ClassCastException when get() runs.
        switch (kind) {
            case 0:
                return FeatureProviderE.f0((com.jd.stat.common.utils.StatInfo) source);
            case 1:
                return FeatureProviderF.Z((com.jd.stat.common.utils.StatInfo) source);
            case 2:
                return FeatureProviderF.u1((com.jd.stat.common.utils.StatInfo) source);
            default:
                return FeatureProviderE.l0((Context) source);
        }
    }
}
