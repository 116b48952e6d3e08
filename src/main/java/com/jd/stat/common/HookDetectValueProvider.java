/*
 * Maps a construction-time kind code to one of five sources, among them HookDetector and
 * HookDetectInfoProvider, and get returns that source's value on each call without storing it.
 */
package com.jd.stat.common;

import com.jd.stat.security.feature.FeatureSupplier;
import com.jd.stat.security.jma.feature.hookdetect.HookDetectInfoProvider;
import com.jd.stat.security.jma.feature.hookdetect.HookDetector;

public final class HookDetectValueProvider implements FeatureSupplier {

    public final int kind;

    public HookDetectValueProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object get() {
        // Kind 3 reads the HookDetector status, while the default, reached by 4 and every unlisted
        // code, reads HookDetectInfoProvider.getHookDetectInfo().
        switch (kind) {
            case 0:
                return com.jd.stat.common.EncodedLoadCallback.getSimReadyCount();
            case 1:
                return com.jd.stat.security.feature.SystemFeatures.getLocale();
            case 2:
                return com.jd.stat.security.feature.DeviceFeatures.getCpuUsage();
            case 3:
                return HookDetector.getHookStatus();
            default:
                return HookDetectInfoProvider.getHookDetectInfo();
        }
    }
}
