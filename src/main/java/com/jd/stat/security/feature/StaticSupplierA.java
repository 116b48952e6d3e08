/*
 * Takes no argument: get() calls one of three parameterless static helpers chosen by the stored
 * selector, so the value comes from the call itself and not from construction.
 */
package com.jd.stat.security.feature;

import com.jd.stat.common.CommonInfo;
import com.jd.stat.common.CommonState;

public final class StaticSupplierA implements FeatureSupplier {
    public final int kind;

    public StaticSupplierA(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object get() {
        // Kind 0 uses AddressController, kind 1 CommonInfo, and any other value, negative ones
        // included, CommonState.
        switch (kind) {
            case 0:
                return AddressController.staticSupplierAKind0();
            case 1:
                return CommonInfo.staticSupplierAKind1();
            default:
                return CommonState.staticSupplierADefault();
        }
    }
}
