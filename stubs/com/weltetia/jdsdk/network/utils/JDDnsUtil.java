// Stand-in for the network SDK's HTTP DNS client (com.weltetia.jdsdk.network.utils.JDDnsUtil): no DNS server is
// asked in this build, hosts go to the system resolver. getInstance makes the one client at start-up.
package com.weltetia.jdsdk.network.utils;

public class JDDnsUtil {
    private static volatile JDDnsUtil instance;

    private JDDnsUtil() {
    }

    public static JDDnsUtil getInstance() {
        if (instance == null) {
            synchronized (JDDnsUtil.class) {
                if (instance == null) {
                    instance = new JDDnsUtil();
                }
            }
        }
        return instance;
    }

    /** Nothing to preload: this build keeps no HTTP DNS host list, so every host goes to the system resolver. */
    public void preloadHttpDnsIp() {
    }
}
