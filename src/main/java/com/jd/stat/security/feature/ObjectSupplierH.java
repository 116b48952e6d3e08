/*
 * Stores one untyped argument and an int selector; get() casts it to the type that the selected
 * helper takes and returns that result.
 */
package com.jd.stat.security.feature;

import android.content.Context;

import com.jd.stat.common.utils.StatInfo;

public final class ObjectSupplierH implements FeatureSupplier {
    public final int kind;
    public final Object arg;

    public ObjectSupplierH(Object arg, int kind) {
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final Object get() {
        // Kinds 0, 1 and 2 need a Context, the first two going to FeatureProbes and kind 2 to
        // AddressController; any other value needs a StatInfo, and a mismatched type throws
        // ClassCastException at get().
        switch (kind) {
            case 0:
                return FeatureProbes.objectSupplierHKind0((Context) arg);
            case 1:
                return FeatureProbes.objectSupplierHKind1((Context) arg);
            case 2:
                return AddressController.objectSupplierHKind2((Context) arg);
            default:
                return AddressController.objectSupplierHDefault((StatInfo) arg);
        }
    }
}
