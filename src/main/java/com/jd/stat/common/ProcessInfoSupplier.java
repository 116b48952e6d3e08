/*
 * Exposes process-level readings through the FeatureSupplier interface. The reading is chosen by
 * the selector given to the constructor and is read again on every get() call.
 */
package com.jd.stat.common;

import com.jd.stat.common.process.ProcessInfo;
import com.jd.stat.security.feature.FeatureProviderE;
import com.jd.stat.security.feature.FeatureProviderI;
import com.jd.stat.security.feature.FeatureSupplier;

public final class ProcessInfoSupplier implements FeatureSupplier {
    public final int kind;

    public ProcessInfoSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object get() {
        // Selectors 0 to 3 name fixed sources. Every other value, including negatives, falls to
        // FeatureProviderI, so no selector causes an exception in the dispatch itself.
        switch (kind) {
            case 0:
                return ScreenShotListenManager.getNfcState();
            case 1:
                return FeatureProviderE.readProcessFeature();
            case 2:
                return ProcessInfo.collect();
            case 3:
                return NativeInfo.getProcSelfexe();
            default:
                return FeatureProviderI.readProcessFeature();
        }
    }
}
