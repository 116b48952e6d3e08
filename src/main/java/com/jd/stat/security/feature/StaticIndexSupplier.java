/*
 * Defers one argument-free lookup until get() is called; the kind chooses among four static
 * sources.
 */
package com.jd.stat.security.feature;

public final class StaticIndexSupplier implements FeatureSupplier {
    public final int kind;

    public StaticIndexSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object get() {
        // Kinds 0 to 2 each call one source; any other value falls to FileChecksum.q().
        switch (kind) {
            case 0:
                return FeatureProviderE.X();
            case 1:
                return com.jd.stat.common.DeviceProps.o();
            case 2:
                return com.jd.stat.common.kit.devproperties.DevProperties.c();
            default:
                return FileChecksum.q();
        }
    }
}
