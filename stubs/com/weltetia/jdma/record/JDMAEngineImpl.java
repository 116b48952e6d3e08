// Stand-in for the analytics engine (com.weltetia.jdma.record.JDMAEngineImpl): nothing is recorded or uploaded in
// this build. ensureInitializedHandler starts, once, the background thread whose handler the engine records on.
package com.weltetia.jdma.record;

import android.os.Handler;
import android.os.HandlerThread;

public class JDMAEngineImpl {
    private static Handler handler;

    public static synchronized Handler ensureInitializedHandler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("JDMAEngine");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }
}
