/*
 * Static helpers in two nested classes: Device reads storage and memory sizes, and System checks
 * whether a package is installed. Each call asks the platform again, and no value is cached.
 */
package com.jd.android.sdk.coreinfo;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;

/**
 * Device and system facts read from the platform.
 */
public final class CoreInfo {

    public static final class Device {

        /** Free bytes of the internal data partition. */
        public static long getAvailableInternalMemorySize(Context context) {
            // StatFs on the data directory's path; getAvailableBytes counts the free bytes that
            // apps may use on that file system.
            StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
            return statFs.getAvailableBytes();
        }

        /** Total RAM in bytes, or 0 when the memory service does not answer. */
        public static long getMemState(Context context) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager == null) {
                return 0L;
            }
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            // getMemoryInfo fills the passed object in place; totalMem is then read from it.
            activityManager.getMemoryInfo(memoryInfo);
            return memoryInfo.totalMem;
        }
    }

    public static final class System {

        public static boolean isPkgInstalled(Context context, String packageName) {
            // A null context or a null or empty name answers false without asking the package
            // manager.
            if (context == null || packageName == null || packageName.isEmpty()) {
                return false;
            }
            try {
                // Flags 0 fetch the minimum, because only whether a package is found matters;
                // NameNotFoundException is the "not installed" answer.
                context.getPackageManager().getPackageInfo(packageName, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
    }
}
