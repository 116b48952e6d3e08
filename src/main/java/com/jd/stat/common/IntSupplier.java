/*
 * Uses the same selector pattern as the other suppliers: kind is fixed at construction, and each
 * get() calls one static reader and returns its Object result as is.
 */
package com.jd.stat.common;

import com.jd.stat.common.process.ProcessInfo;
import com.jd.stat.security.SdkGlobalContext;
import com.jd.stat.security.feature.FeatureSupplier;
import com.jd.stat.security.feature.TeeCallback;

public final class IntSupplier implements FeatureSupplier {
    public final int kind;

    public IntSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object get() {
        // Selector 3 calls ProcessInfo.collect(), which ProcessInfoSupplier also reaches with
        // selector 2. Any value outside 0 to 3 yields the basic properties.
        switch (kind) {
            case 0:
                return ScreenShotListenManager.getVpnStatus();
            case 1:
                return SdkGlobalContext.getOaid();
            case 2:
                return TeeCallback.getVersion();
            case 3:
                return ProcessInfo.collect();
            default:
                return DeviceProps.getBasicProps();
        }
    }
}
