// Stand-in for the network SDK's runtime (remote) switches: no remote config exists in this build,
// so each switch gives its default, off.
package com.weltetia.jdsdk.network.config;

public final class RuntimeConfigHelper {
    private RuntimeConfigHelper() {
    }

    public static boolean enablePreDownloadWarm() {
        return false;
    }
}
