/*
 * Stand-in for the OAID (advertising id) SDK's result: whether the device's id provider is supported,
 * whether the user limited ad tracking, and the id itself.
 */
package com.jd.android.sdk.oaid;

public class OaidInfo {
    private final boolean support;
    private final boolean limited;
    private final String realOaid;

    public OaidInfo(boolean support, boolean limited, String realOaid) {
        this.support = support;
        this.limited = limited;
        this.realOaid = realOaid == null ? "" : realOaid;
    }

    public boolean isSupport() {
        return support;
    }

    public boolean isLimited() {
        return limited;
    }

    public String getRealOaid() {
        return realOaid;
    }
}
