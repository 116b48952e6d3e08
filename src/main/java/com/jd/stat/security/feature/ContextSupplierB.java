/*
 * Binds a Context to an int selector so that get() runs one of three static helpers on that
 * context, picked by the stored selector.
 */
package com.jd.stat.security.feature;

import android.content.Context;

public final class ContextSupplierB implements FeatureSupplier {
    public final int kind;
    public final Context context;

    public ContextSupplierB(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final Object get() {
        // Kinds 0 and 1 go to FeatureProbes; any other value, for example 2 or -1, uses the
        // AddressController default.
        switch (kind) {
            case 0:
                return FeatureProbes.contextSupplierBKind0(context);
            case 1:
                return FeatureProbes.contextSupplierBKind1(context);
            default:
                return AddressController.contextSupplierBDefault(context);
        }
    }
}
