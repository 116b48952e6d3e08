/*
 * Stores one untyped argument and an int selector; get() casts the argument to what the selected
 * branch needs and returns that branch's result.
 */
package com.jd.stat.security.feature;

import android.content.Context;

public final class ObjectSupplierB implements FeatureSupplier {
    public final int kind;
    public final Object arg;

    public ObjectSupplierB(Object arg, int kind) {
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 0:
                return FeatureProbes.objectSupplierBKind0((Context) arg);
            case 1:
                return AddressController.objectSupplierBKind1((Context) arg);
            default:
                // Any kind other than 0 or 1 needs a StringBuilder and returns its text at get()
                // time, so appends made after construction still show; a null arg throws
                // NullPointerException here.
                return ((StringBuilder) arg).toString();
        }
    }
}
