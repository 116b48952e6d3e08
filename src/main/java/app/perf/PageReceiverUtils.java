/*
 * Registers a receiver on a DepartmentPage as exported, and waits a bounded time for a process to
 * end.
 */
package app.perf;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import com.weltetia.jdma.widget.department.DepartmentPage;

import java.util.concurrent.TimeUnit;

public final class PageReceiverUtils {
   public static void registerPageReceiver(DepartmentPage page, BroadcastReceiver receiver, IntentFilter filter) {
      page.registerReceiver(receiver, filter, 2);
   }

   public static boolean waitForProcess(Process process, TimeUnit unit) throws InterruptedException {
      // Waits at most one unit; true means the process exited in time, false that it is still
      // running.
      return process.waitFor(1, unit);
   }
}
