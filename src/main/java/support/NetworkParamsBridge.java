package support;

import android.os.Handler;
import android.os.Looper;

/**
 * The handler that the engine's task queues post to, on the looper they give.
 */
public class NetworkParamsBridge extends Handler {
    public NetworkParamsBridge(Looper looper) {
        super(looper);
    }
}
