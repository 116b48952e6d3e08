/*
 * Pairs a selector with an argument so that a reader needing input can still be handed out as a
 * FeatureSupplier. get() passes payload to the reader the selector chooses.
 */
package com.jd.stat.common;

import android.content.Context;

import com.jd.stat.common.utils.StatInfo;
import com.jd.stat.security.feature.FeatureProviderE;
import com.jd.stat.security.feature.FeatureProviderF;
import com.jd.stat.security.feature.FeatureSupplier;

public final class ObjectSupplier implements FeatureSupplier {
    public final int kind;
    public final Object payload;

    public ObjectSupplier(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final Object get() {
        // Each branch casts payload to the type its reader takes, so a mismatched payload only
        // fails, with ClassCastException, when get() runs. Selectors other than 0 and 1 expect a
        // StatInfo.
        switch (kind) {
            case 0:
                return ScreenShotListenManager.getStringValue((String) payload);
            case 1:
                return FeatureProviderE.readContextFeature((Context) payload);
            default:
                return FeatureProviderF.readStatFeature((StatInfo) payload);
        }
    }
}
