/*
 * A log sink that writes to Android's Log only while enabled is true. The flag starts false, so
 * nothing prints until a caller sets it.
 */
package logging.android;

import android.util.Log;

import androidx.appcompat.view.menu.b_2;

import com.weltetia.lib.lightlog.IThrLog;

public final class SwitchableLogPrinter implements IThrLog {
   public boolean enabled;

   @Override
   public final void println(int priority, String tag, String message) {
      if (this.enabled) {
         Log.println(priority, tag, message);
      }

   }

   @Override
   public final void println(int priority, String tag, String message, Throwable throwable) {
      if (this.enabled) {
         StringBuilder builder = b_2.d(message, "\n");
         // The stack trace goes into the same builder as the message, so both print as one log
         // entry.
         builder.append(Log.getStackTraceString(throwable));
         Log.println(priority, tag, builder.toString());
      }

   }
}
