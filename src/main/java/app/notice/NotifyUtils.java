/*
 * Builds notifications for a channel id and creates a high-importance reminder channel that can be
 * made silent.
 */
package app.notice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.content.Context;

public final class NotifyUtils {
   public static Notification.Builder newBuilder(Context ctx, String channelId) {
      return new Notification.Builder(ctx, channelId);
   }

   public static NotificationChannel createReminderChannel() {
      // Importance 4 is IMPORTANCE_HIGH; id and name are fixed, so every call describes the same
      // channel.
      return new NotificationChannel("JDReminder", "\u63d0\u9192", 4);
   }

   public static void silenceChannel(NotificationChannel channel) {
      // A null sound URI and null attributes leave the channel with no sound.
      channel.setSound(null, null);
   }
}
