/*
 * Keeps a Context and a kind so that get() can later run one of four context-based feature
 * lookups.
 */
package com.jd.stat.security.feature;

import android.content.Context;

public final class ContextRouterSupplier implements FeatureSupplier {
    public final int kind;
    public final Context context;

    public ContextRouterSupplier(Context ctx, int kind) {
        this.kind = kind;
        context = ctx;
    }

    @Override
    public final Object get() {
        // Kinds 0 and 1 route to FeatureProviderE, kind 2 to FeatureProviderF.r1, and any other
        // value to FeatureProviderF.n1.
        switch (kind) {
            case 0:
                return FeatureProviderE.y0(context);
            case 1:
                return FeatureProviderE.x0(context);
            case 2:
                return FeatureProviderF.r1(context);
            default:
                return FeatureProviderF.n1(context);
        }
    }
}
