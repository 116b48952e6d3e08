/*
 * Holds a Context and a kind so that one context-based feature lookup runs only when get() is
 * called.
 */
package com.jd.stat.security.feature;

import android.content.Context;

public final class ContextArgSupplier implements FeatureSupplier {
    public final int kind;
    public final Context context;

    public ContextArgSupplier(Context ctx, int kind) {
        this.kind = kind;
        context = ctx;
    }

    /**
     * Kinds 0 and 1 use FeatureProviderE, kinds 2 and 3 use FeatureProviderF, and any other kind
     * falls to FeatureProviderF.j1 with the same context.
     */
    @Override public final Object get() {
        switch (kind) {
            case 0:
                return FeatureProviderE.d1(context);
            case 1:
                return FeatureProviderE.e0(context);
            case 2:
                return FeatureProviderF.Y0(context);
            case 3:
                return FeatureProviderF.T0(context);
            default:
                return FeatureProviderF.j1(context);
        }
    }
}
