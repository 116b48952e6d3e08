/*
 * Helpers that build a default-importance channel named "lbs", turn off its vibration, and walk
 * one level of a file tree.
 */
package app.notice;

import android.app.NotificationChannel;

import java.io.IOException;
import java.nio.file.FileVisitOption;
import java.nio.file.FileVisitor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

public final class NetworkParamsBridge {
   public static NotificationChannel createChannel(String id) {
      // Importance 3 is IMPORTANCE_DEFAULT; the caller's id is paired with the fixed display name.
      return new NotificationChannel(id, "lbs", 3);
   }

   public static void disableVibration(NotificationChannel channel) {
      channel.enableVibration(false);
   }

   public static void walkFiles(Path root, Set<FileVisitOption> options, FileVisitor<Path> visitor) throws IOException {
      // With depth 1 the walk covers the root and its direct entries, and subdirectories at that
      // level reach visitFile instead of being entered.
      Files.walkFileTree(root, options, 1, visitor);
   }
}
