package app.cashier;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs delayed jobs on the main thread.
 */
public class DelayHandler extends Handler {
    public DelayHandler() {
        super(Looper.getMainLooper());
    }
}
