/*
 * Records a fixed event through the NorbeLor class by reflection, and stops trying once that class
 * is found to be absent.
 */
package com.jd.aips.common.utils;

import androidx.annotation.Keep;

@Keep
public class NorbeLorUtil {

    private static final String EVENT_NAME = "__BIZ_jdapp_FACE__";

    private static boolean hasNorbeLor = true;

    public static void invokeRecord() {
        if (hasNorbeLor) {
            try {
                // Touches the guard class so that it is loaded and initialized
                boolean initialized = com.jd.security.norbelor.NorbeLor.initialized;
                com.jd.security.norbelor.NorbeLor.class.getMethod("recordEvent", String.class).invoke(null, EVENT_NAME);
            } catch (Throwable throwable) {
                if (throwable instanceof ClassNotFoundException) {
                    // Only a missing class turns recording off for the rest of the process; other
                    // failures are ignored, and the call is tried again next time.
                    hasNorbeLor = false;
                }
            }
        }
    }

}
