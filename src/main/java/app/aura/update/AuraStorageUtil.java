/*
 * Three static helpers that share no state: free space on the data partition, appending to
 * list-valued hash maps, and checking that an activity resolves in this app's own package.
 */
package app.aura.update;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;

import app.context.ContextHolder;
import app.crashreport.AuraCrashReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class AuraStorageUtil {
    /**
     * useLongApi picks the long-returning StatFs getters over the int ones. A failure while
     * reading the counts is reported and 400 is returned. E.g. 4096-byte blocks: 4096*2/1024 = 8,
     * times 262144 free blocks = 2097152, then /2/1024 = 1024 MB.
     */
    public static long getDataDiskFreeSize(boolean useLongApi) {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize;
        long availableBlocks;
        try {
            if (useLongApi) {
                blockSize = statFs.getBlockSizeLong();
                availableBlocks = statFs.getAvailableBlocksLong();
            } else {
                blockSize = statFs.getBlockSize();
                availableBlocks = statFs.getAvailableBlocks();
            }
        } catch (Throwable th) {
            th.printStackTrace();
            AuraCrashReporter.reportException("com.weltetia.aura", "", "getDataDiskFreeSize", th);
            return 400L;
        }
        // free space in megabytes
        return blockSize * 2L / 1024L * availableBlocks / 2L / 1024L;
    }

    /**
     * Creates the list the first time a key is used, so stored lists are never null; duplicate
     * values are kept in insertion order.
     */
    public static void addToListMap(HashMap hashMap, Object key, Object value) {
        List list = (List) hashMap.get(key);
        if (list == null) {
            list = new ArrayList();
        }
        list.add(value);
        hashMap.put(key, list);
    }

    public static boolean hasActivity(String className) {
        ComponentName componentName = new ComponentName(ContextHolder.context.getPackageName(), className);
        try {
            // Needs ContextHolder.context to be set already; only NameNotFoundException is caught,
            // and it maps to false.
            if (ContextHolder.context.getPackageManager().getActivityInfo(componentName, 131072) != null) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // activity not declared
        }
        return false;
    }
}
