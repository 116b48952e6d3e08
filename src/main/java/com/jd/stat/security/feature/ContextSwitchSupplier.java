/*
 * Keeps a Context and a kind and runs one of three context-based feature lookups only when get()
 * is called.
 */
package com.jd.stat.security.feature;

import android.content.Context;

public final class ContextSwitchSupplier implements FeatureSupplier {
    public final int kind;
    public final Context context;

    public ContextSwitchSupplier(Context ctx, int kind) {
        this.kind = kind;
        context = ctx;
    }

    @Override public final Object get() {
        // Kind 0 uses FeatureProviderE.T0, kind 1 uses FeatureProviderF.Q1, and every other kind
        // uses FeatureProviderF.h0.
        switch (kind) {
            case 0:
                return FeatureProviderE.T0(context);
            case 1:
                return FeatureProviderF.Q1(context);
            default:
                return FeatureProviderF.h0(context);
        }
    }
}
