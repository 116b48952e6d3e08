/*
 * Stores one untyped argument and an int selector; get() casts it to the type that the selected
 * helper takes and returns that result.
 */
package com.jd.stat.security.feature;

import android.content.Context;

import com.jd.stat.common.utils.StatInfo;

public final class ObjectSupplierE implements FeatureSupplier {
    public final int kind;
    public final Object arg;

    public ObjectSupplierE(Object arg, int kind) {
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final Object get() {
        // The order is reversed from most siblings: kind 0 needs a StatInfo and every other value
        // a Context, and a mismatch throws ClassCastException.
        switch (kind) {
            case 0:
                return FeatureProbes.objectSupplierEKind0((StatInfo) arg);
            default:
                return AddressController.objectSupplierEDefault((Context) arg);
        }
    }
}
