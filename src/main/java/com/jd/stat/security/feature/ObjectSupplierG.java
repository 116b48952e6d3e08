/*
 * Stores one untyped argument and an int selector; get() casts the argument to the type that the
 * chosen helper takes and returns that helper's result.
 */
package com.jd.stat.security.feature;

import android.content.Context;

import com.jd.stat.common.utils.StatInfo;

public final class ObjectSupplierG implements FeatureSupplier {
    public final int kind;
    public final Object arg;

    public ObjectSupplierG(Object arg, int kind) {
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final Object get() {
        // Kind 0 needs a StatInfo and every other value a Context, the reverse of most siblings; a
        // mismatch throws ClassCastException when get() runs.
        switch (kind) {
            case 0:
                return FeatureProbes.objectSupplierGKind0((StatInfo) arg);
            default:
                return AddressController.objectSupplierGDefault((Context) arg);
        }
    }
}
