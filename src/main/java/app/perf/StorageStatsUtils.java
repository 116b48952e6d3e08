/*
 * Has an empty placeholder() and a call that queries app code bytes.
 */
package app.perf;

import android.app.usage.StorageStats;

public final class StorageStatsUtils {
   public static void placeholder() {
   }

   public static void logAppBytes(StorageStats stats) {
      stats.getAppBytes();
   }
}
