/*
 * Thin static wrappers over platform calls for building a notification channel, registering a
 * receiver on an entry activity, and walking a file tree to a chosen depth.
 */
package app.notice;

import android.app.NotificationChannel;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import com.weltetia.app.mall.open.BaseEntryActivity;

import java.io.IOException;
import java.nio.file.FileVisitOption;
import java.nio.file.FileVisitor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

public final class ChannelFileUtils {
   /**
    * Importance comes first here but goes last in the call, which matches the NotificationChannel
    * constructor order of id, name, importance.
    */
   public static NotificationChannel createChannel(int importance, String channelId, String channelName) {
      return new NotificationChannel(channelId, channelName, importance);
   }

   public static void registerEntryReceiver(BaseEntryActivity activity, BroadcastReceiver receiver, IntentFilter filter) {
      // Flag 4 is Context.RECEIVER_NOT_EXPORTED, so broadcasts sent by other apps are not
      // delivered to this receiver.
      activity.registerReceiver(receiver, filter, 4);
   }

   public static void walkFilesDepth(Path root, Set<FileVisitOption> options, int maxDepth, FileVisitor<Path> visitor) throws IOException {
      Files.walkFileTree(root, options, maxDepth, visitor);
   }
}
