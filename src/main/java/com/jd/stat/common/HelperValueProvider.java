/*
 * Picks one of four feature sources by the kind code given at construction; get calls that source
 * anew each time and hands back its value as an Object.
 */
package com.jd.stat.common;

import com.jd.stat.security.feature.FeatureSupplier;

public final class HelperValueProvider implements FeatureSupplier {

    public final int kind;

    public HelperValueProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object get() {
        // Any kind other than 0, 1 or 2 returns the animation state from AnimationCallbackAdapter.
        switch (kind) {
            case 0:
                return com.jd.stat.common.EncodedLoadCallback.getSecurityFlag();
            case 1:
                return com.jd.stat.common.CpuInfo.getCoreCount();
            case 2:
                return BuildInfoReader.readBuildType();
            default:
                return AnimationCallbackAdapter.getAnimationState();
        }
    }
}
