/*
 * Holds a Context and an int selector; each get() call hands the context to one of four static
 * helpers picked by the selector and returns that helper's result.
 */
package com.jd.stat.security.feature;

import android.content.Context;

public final class ContextSupplierC implements FeatureSupplier {
    public final int kind;
    public final Context context;

    public ContextSupplierC(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final Object get() {
        // Kinds 0 and 1 call FeatureProbes and kind 2 calls AddressController; every other value
        // reaches the default, so selectors 3 and -5 behave alike.
        switch (kind) {
            case 0:
                return FeatureProbes.contextSupplierCKind0(context);
            case 1:
                return FeatureProbes.contextSupplierCKind1(context);
            case 2:
                return AddressController.contextSupplierCKind2(context);
            default:
                return AddressController.contextSupplierCDefault(context);
        }
    }
}
