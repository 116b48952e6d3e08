/*
 * Holds a Context and a kind and defers one of three context-based feature lookups until get()
 * runs.
 */
package com.jd.stat.security.feature;

import android.content.Context;

public final class ContextTripleSupplier implements FeatureSupplier {
    public final int kind;
    public final Context context;

    public ContextTripleSupplier(Context ctx, int kind) {
        this.kind = kind;
        context = ctx;
    }

    @Override public final Object get() {
        // Kind 0 uses FeatureProviderE.B0, kind 1 uses FeatureProviderF.V, and every other kind
        // uses FeatureProviderF.E0.
        switch (kind) {
            case 0:
                return FeatureProviderE.B0(context);
            case 1:
                return FeatureProviderF.V(context);
            default:
                return FeatureProviderF.E0(context);
        }
    }
}
