/*
 * Stores one untyped argument and an int selector; get() casts the argument to the type that the
 * chosen helper takes and returns that helper's result.
 */
package com.jd.stat.security.feature;

import android.content.Context;

import com.jd.stat.common.utils.StatInfo;

public final class ObjectSupplierD implements FeatureSupplier {
    public final int kind;
    public final Object arg;

    public ObjectSupplierD(Object arg, int kind) {
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final Object get() {
        // Kinds 0 and 1 need a Context and every other value needs a StatInfo; a mismatched arg
        // fails with ClassCastException only at get().
        switch (kind) {
            case 0:
                return FeatureProbes.objectSupplierDKind0((Context) arg);
            case 1:
                return AddressController.objectSupplierDKind1((Context) arg);
            default:
                return AddressController.objectSupplierDDefault((StatInfo) arg);
        }
    }
}
