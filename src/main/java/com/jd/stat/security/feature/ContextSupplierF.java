/*
 * Pairs a Context with an int selector so that each get() call passes the context to one of two
 * static helpers and returns what that helper returns.
 */
package com.jd.stat.security.feature;

import android.content.Context;

public final class ContextSupplierF implements FeatureSupplier {
    public final int kind;
    public final Context context;

    public ContextSupplierF(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final Object get() {
        // Both branches call FeatureProbes: kind 0 one helper, any other value the default one.
        switch (kind) {
            case 0:
                return FeatureProbes.contextSupplierFKind0(context);
            default:
                return FeatureProbes.contextSupplierFDefault(context);
        }
    }
}
