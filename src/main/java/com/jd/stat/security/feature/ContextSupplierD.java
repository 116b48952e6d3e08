/*
 * Holds a Context and an int selector; each get() call hands the context to one of four static
 * helpers chosen by the selector and returns the result.
 */
package com.jd.stat.security.feature;

import android.content.Context;

public final class ContextSupplierD implements FeatureSupplier {
    /**
     * Final, so one instance always calls the same helper.
     */
    public final int kind;
    public final Context context;

    public ContextSupplierD(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final Object get() {
        // Kinds 0 and 1 call FeatureProbes and kind 2 calls AddressController; any other value
        // takes the AddressController default.
        switch (kind) {
            case 0:
                return FeatureProbes.contextSupplierDKind0(context);
            case 1:
                return FeatureProbes.contextSupplierDKind1(context);
            case 2:
                return AddressController.contextSupplierDKind2(context);
            default:
                return AddressController.contextSupplierDDefault(context);
        }
    }
}
