/*
 * Registers broadcast receivers on an activity, the application or any context, each with a fixed
 * export flag.
 */
package app.perf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.weltetia.app.mall.LoginStateReceiver;
import com.weltetia.common.guard.JDSTBroadCastReceiver;

public final class ReceiverRegistrar {
   public static void registerActivityReceiver(Activity activity, BroadcastReceiver receiver, IntentFilter filter) {
      // Flag 2 is RECEIVER_EXPORTED, so other apps may send to this receiver.
      activity.registerReceiver(receiver, filter, 2);
   }

   public static void registerAppReceiver(Application app, JDSTBroadCastReceiver receiver, IntentFilter filter) {
      // Flag 4 is RECEIVER_NOT_EXPORTED, so other apps' broadcasts do not reach it; the
      // login-state receiver below uses the same flag.
      app.registerReceiver(receiver, filter, 4);
   }

   public static void registerContextReceiver(Context ctx, LoginStateReceiver receiver, IntentFilter filter) {
      ctx.registerReceiver(receiver, filter, 4);
   }
}
