/*
 * FeatureSupplier whose get() returns one system feature chosen by the fixed kind. 0 gives the
 * monitor status, 1 package info and 2 client info; any other value gives sensor info.
 */
package com.jd.stat.common;

import com.jd.stat.security.feature.FeatureSupplier;

public final class SystemInfoSupplier implements FeatureSupplier {

    public final int kind;

    public SystemInfoSupplier(int type) {
        this.kind = type;
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 0:
                return ScreenShotListenManager.getMonitorStatus();
            case 1:
                return PackageInfoProvider.collect();
            case 2:
                return ClientInfo.collect();
            default:
                return SensorInfo.collect();
        }
    }
}
