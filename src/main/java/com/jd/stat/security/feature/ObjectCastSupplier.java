/*
 * Holds an untyped source and a kind, casting the source to the provider's argument type only when
 * get() is called.
 */
package com.jd.stat.security.feature;

import android.content.Context;

public final class ObjectCastSupplier implements FeatureSupplier {
    public final int kind;
    public final Object source;

    public ObjectCastSupplier(Object s, int kind) {
        this.kind = kind;
        source = s;
    }

    @Override public final Object get() {
        // Kinds 0 and 1 cast source to Context and any other kind to StatInfo; a mismatch throws
        // ClassCastException at get().
        switch (kind) {
            case 0:
                return FeatureProviderE.n1((Context) source);
            case 1:
                return FeatureProviderF.L1((Context) source);
            default:
                return FeatureProviderF.u0((com.jd.stat.common.utils.StatInfo) source);
        }
    }
}
