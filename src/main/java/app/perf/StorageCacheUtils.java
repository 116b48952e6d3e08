/*
 * Queries an app's cache byte count, and reads a path's SELinux label from its security.selinux
 * extended attribute.
 */
package app.perf;

import android.app.usage.StorageStats;
import android.system.ErrnoException;
import android.system.Os;

public final class StorageCacheUtils {
   public static void logCacheBytes(StorageStats stats) {
      stats.getCacheBytes();
   }

   public static byte[] getSelinuxContext(String path) throws ErrnoException {
      // Throws ErrnoException when the attribute cannot be read.
      return Os.getxattr(path, "security.selinux");
   }
}
