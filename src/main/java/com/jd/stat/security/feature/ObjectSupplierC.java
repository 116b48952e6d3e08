/*
 * Stores one untyped argument and an int selector; get() casts the argument to the type that the
 * chosen helper takes and returns that helper's result.
 */
package com.jd.stat.security.feature;

import android.content.Context;

import com.jd.stat.common.utils.StatInfo;

public final class ObjectSupplierC implements FeatureSupplier {
    public final int kind;
    public final Object arg;

    public ObjectSupplierC(Object arg, int kind) {
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final Object get() {
        // Kinds 0 and 1 need a Context, kind 1 going to LogoClickListener; all other values need a
        // StatInfo, and a wrong type throws ClassCastException at get().
        switch (kind) {
            case 0:
                return FeatureProbes.objectSupplierCKind0((Context) arg);
            case 1:
                return LogoClickListener.objectSupplierCKind1((Context) arg);
            default:
                return AddressController.objectSupplierCDefault((StatInfo) arg);
        }
    }
}
