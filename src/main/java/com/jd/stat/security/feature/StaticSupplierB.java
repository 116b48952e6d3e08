/*
 * Takes no argument: get() calls one of two parameterless static helpers chosen by the stored
 * selector and returns its result.
 */
package com.jd.stat.security.feature;

import com.jd.stat.common.BuildInfoReader;

public final class StaticSupplierB implements FeatureSupplier {
    public final int kind;

    public StaticSupplierB(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object get() {
        // Kind 0 reads from BuildInfoReader; any other value uses FileChecksum.
        switch (kind) {
            case 0:
                return BuildInfoReader.staticSupplierBKind0();
            default:
                return FileChecksum.staticSupplierBDefault();
        }
    }
}
