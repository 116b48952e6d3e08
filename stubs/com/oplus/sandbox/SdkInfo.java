// Stand-in for the OPPO privacy sandbox SDK's version info; the stand-in SDK has no release, so its version is "0".
package com.oplus.sandbox;

public final class SdkInfo {
    public static final String version = "0";

    private SdkInfo() {
    }
}
