/*
 * Two static readers of device facts: the manufacturer from Build, and the font scaled density
 * from the system Resources rather than an app context.
 */
package com.jd.lib.un.utils.config;

import android.content.res.Resources;
import android.os.Build;

/** Device facts for the unified widgets. */
public class UnDeviceInfo {

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static float getScaledDensity() {
        return Resources.getSystem().getDisplayMetrics().scaledDensity;
    }
}
