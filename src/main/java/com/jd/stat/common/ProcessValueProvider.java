/*
 * Chooses among five feature sources using the kind given to the constructor; each get call
 * queries the chosen source and returns its result as an Object.
 */
package com.jd.stat.common;

import com.jd.stat.security.feature.FeatureSupplier;

public final class ProcessValueProvider implements FeatureSupplier {

    public final int kind;

    public ProcessValueProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object get() {
        // Kinds 0 to 3 are explicit; 4 and any other code, negative included, return
        // BuildInfo.getReleaseInfo().
        switch (kind) {
            case 0:
                return com.jd.stat.common.EncodedLoadCallback.getTimestampMillis();
            case 1:
                return com.jd.stat.security.feature.SystemFeatures.getSystemProperty();
            case 2:
                return com.jd.stat.security.feature.DeviceFeatures.getProcessList();
            case 3:
                return com.jd.stat.common.NetworkStatus.getConnectionInfo();
            default:
                return com.jd.stat.common.BuildInfo.getReleaseInfo();
        }
    }
}
