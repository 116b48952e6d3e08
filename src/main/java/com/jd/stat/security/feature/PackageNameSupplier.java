/*
 * Holds an untyped source and a kind, and resolves the package name or a provider result only when
 * get() is called.
 */
package com.jd.stat.security.feature;

import android.content.Context;

public final class PackageNameSupplier implements FeatureSupplier {
    public final int kind;
    public final Object source;

    public PackageNameSupplier(Object s, int kind) {
        this.kind = kind;
        source = s;
    }

    @Override public final Object get() {
        // Kind 1 returns the Context's package name directly; kind 0 needs a Context and other
        // kinds need a StatInfo, or the cast throws ClassCastException.
        switch (kind) {
            case 0:
                return FeatureProviderE.k0((Context) source);
            case 1:
                return ((Context) source).getPackageName();
            default:
                return FeatureProviderF.N0((com.jd.stat.common.utils.StatInfo) source);
        }
    }
}
