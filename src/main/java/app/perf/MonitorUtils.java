/*
 * Builds a repeating vibration waveform and registers a MonitorService receiver as exported.
 */
package app.perf;

import android.content.Context;
import android.content.IntentFilter;
import android.os.VibrationEffect;

import com.jd.stat.common.MonitorService;

public final class MonitorUtils {
   public static VibrationEffect createWaveform(long[] pattern) {
      // Repeat index 0 loops the whole pattern until the vibration is cancelled.
      return VibrationEffect.createWaveform(pattern, 0);
   }

   public static void registerMonitorReceiver(Context ctx, MonitorService svc, IntentFilter filter) {
      // Flag 2 is Context.RECEIVER_EXPORTED.
      ctx.registerReceiver(svc, filter, 2);
   }
}
