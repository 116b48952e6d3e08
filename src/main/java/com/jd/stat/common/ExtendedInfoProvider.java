/*
 * Returns one of seven feature values from get, chosen by the kind code passed in at construction
 * and read from its source on every call. get declares JSONException, so callers must handle it;
 * nothing here catches an exception a source throws.
 */
package com.jd.stat.common;

import com.jd.stat.security.feature.FeatureSupplier;
import com.jd.stat.security.feature.IdentifierProvider;
import com.jd.stat.security.jma.feature.hookdetect.HookDetector;

import org.json.JSONException;

public final class ExtendedInfoProvider implements FeatureSupplier {

    /**
     * Fixed for the object's life; codes 0 to 5 have their own branches.
     */
    public final int kind;

    public ExtendedInfoProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object get() throws JSONException {
        // Kind 6 and any other unlisted code return the Wi-Fi MAC address from BaseInfo.
        switch (kind) {
            case 0:
                return com.jd.stat.common.EncodedLoadCallback.getNetworkInfo();
            case 1:
                return com.jd.stat.common.DeviceProps.getOperatorName();
            case 2:
                return IdentifierProvider.getIdentifier();
            case 3:
                return HookDetector.getHookCount();
            case 4:
                return com.jd.stat.security.feature.DeviceFeatures.getNetworkTypeName();
            case 5:
                return com.jd.stat.security.feature.DeviceFeatures.getSimOperator();
            default:
                return com.weltetia.sdk.baseinfo.BaseInfo.getWifiMacAddress();
        }
    }
}
