/*
 * Returns one of five values picked by the kind set at construction, working it out again on each
 * get call.
 */
package com.jd.stat.common;

import com.jd.stat.security.feature.DeviceFeatures;
import com.jd.stat.security.feature.FeatureSupplier;

public final class TimeValueProvider implements FeatureSupplier {

    public final int kind;

    public TimeValueProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object get() {
        // Codes other than 0 to 3 fall to the default uptime reading from DeviceFeatures.
        switch (kind) {
            case 0:
                return com.jd.stat.common.EncodedLoadCallback.getAlarmSetFlag();
            case 1:
                return com.jd.stat.common.process.ProcessSnapshot.capture();
            case 2:
                // The long from System.currentTimeMillis() is autoboxed to a Long, so two calls a
                // moment apart give different values.
                return System.currentTimeMillis();
            case 3:
                return DeviceFeatures.getThreadCount();
            default:
                return com.jd.stat.security.feature.DeviceFeatures.getUptimeMillis();
        }
    }
}
