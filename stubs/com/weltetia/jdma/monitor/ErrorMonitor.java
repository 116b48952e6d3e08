// Stand-in for the analytics SDK's error monitor (com.weltetia.jdma.monitor.ErrorMonitor): the SDK's server config
// turns it on; without the SDK it stays off and reports go nowhere.
package com.weltetia.jdma.monitor;

public class ErrorMonitor {
    public static boolean enabled = false;
    private static final ErrorMonitor INSTANCE = new ErrorMonitor();

    public static ErrorMonitor getInstance() {
        return INSTANCE;
    }

    public void report(String type, String msg) {
    }
}
