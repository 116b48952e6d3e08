/*
 * Stores one untyped argument and an int selector; get() casts the argument to the type that the
 * selected helper takes and returns that helper's result.
 */
package com.jd.stat.security.feature;

import android.content.Context;

import com.jd.stat.common.utils.StatInfo;

public final class ObjectSupplierA implements FeatureSupplier {
    public final int kind;
    public final Object arg;

    public ObjectSupplierA(Object arg, int kind) {
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final Object get() {
        // kind and arg must match: kinds 0 and 1 need a Context and all others a StatInfo. A
        // mismatch throws ClassCastException only when get() runs, while a null arg passes the
        // cast.
        switch (kind) {
            case 0:
                return FeatureProbes.objectSupplierAKind0((Context) arg);
            case 1:
                return FeatureProbes.objectSupplierAKind1((Context) arg);
            default:
                return AddressController.objectSupplierADefault((StatInfo) arg);
        }
    }
}
