// Stand-in for the risk-handling SDK's set-up (com.weltetia.common.handle.RallaViaHandleHelper): the SDK that answers
// a risk check with a verification screen is not part of this build. init only records that set-up ran.
package com.weltetia.common.handle;

public class RallaViaHandleHelper {
    private static volatile boolean initialized;

    public static void init() {
        initialized = true;
    }

    /** Reads nothing: the SDK's mobile-config switches are not part of this build. */
    public static void checkJDMobileConfig() {
    }
}
