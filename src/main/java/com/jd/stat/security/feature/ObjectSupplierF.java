/*
 * Stores one untyped argument and an int selector; get() casts the argument to the type that the
 * selected helper takes and returns that helper's result.
 */
package com.jd.stat.security.feature;

import android.content.Context;

import com.jd.stat.common.utils.StatInfo;

public final class ObjectSupplierF implements FeatureSupplier {
    public final int kind;
    public final Object arg;

    public ObjectSupplierF(Object arg, int kind) {
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final Object get() {
        // Kinds 0 and 1 need a Context, kind 1 going to AddressController; all other values need a
        // StatInfo for the FeatureProbes default, and a wrong type throws ClassCastException.
        switch (kind) {
            case 0:
                return FeatureProbes.objectSupplierFKind0((Context) arg);
            case 1:
                return AddressController.objectSupplierFKind1((Context) arg);
            default:
                return FeatureProbes.objectSupplierFDefault((StatInfo) arg);
        }
    }
}
