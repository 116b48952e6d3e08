/*
 * Holds a Handler bound to a dedicated background thread that is created when the class loads.
 */
package app.perf;

import android.os.Handler;
import android.os.HandlerThread;

public final class PerfWriter {

   public static final PerfWriter.WriterState writer;

   static {
      PerfWriter.WriterState ws = new PerfWriter.WriterState();
      ws.handler = null;
      HandlerThread t = new HandlerThread("AcmePerfm-writer");
      // start() must come before getLooper(), which returns null for a thread that is not yet
      // running.
      t.start();
      ws.handler = new Handler(t.getLooper());
      writer = ws;
   }

   public static final class WriterState {
      public Handler handler;
   }
}
