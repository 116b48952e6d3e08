/*
 * Wraps a Context and a kind and defers one of two feature lookups until get() runs.
 */
package com.jd.stat.security.feature;

import android.content.Context;

public final class ContextFallbackSupplier implements FeatureSupplier {
    public final int kind;
    public final Context context;

    public ContextFallbackSupplier(Context ctx, int kind) {
        this.kind = kind;
        context = ctx;
    }

    /**
     * Only kind 0 reaches FeatureProviderE.n0; every other value uses FeatureProviderF.F0.
     */
    @Override public final Object get() {
        switch (kind) {
            case 0:
                return FeatureProviderE.n0(context);
            default:
                return FeatureProviderF.F0(context);
        }
    }
}
