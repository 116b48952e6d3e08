// Stand-in for the security SDK's server addresses: there is no security server in this build, so
// every address is empty.
package com.jd.stat.security.jma.send;

public final class SendUrlProvider {
    private SendUrlProvider() {
    }

    public static String getConfigUrl() {
        return "";
    }
}
