/*
 * Pairs a Context with an int selector so that each get() call passes that context to one of two
 * static helpers and returns its result.
 */
package com.jd.stat.security.feature;

import android.content.Context;

public final class ContextSupplierA implements FeatureSupplier {
    public final int kind;
    public final Context context;

    public ContextSupplierA(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final Object get() {
        // Only kind 0 goes to FeatureProbes; every other value, negative ones included, falls
        // through to the AddressController default.
        switch (kind) {
            case 0:
                return FeatureProbes.contextSupplierAKind0(context);
            default:
                return AddressController.contextSupplierADefault(context);
        }
    }
}
