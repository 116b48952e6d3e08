// Stand-in for the security SDK's device key (jdkey) that its server issues: there is no security
// server in this build, so no key has been issued and the key is empty.
package com.jd.stat.common;

public final class JdKeyProvider {
    private JdKeyProvider() {
    }

    public static String getJdKey() {
        return "";
    }
}
