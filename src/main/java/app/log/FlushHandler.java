/*
 * Main-looper Handler whose delayed message 1 calls MainThreadDispatcher.post(null), which retries
 * the queued tasks without adding a new one.
 */
package app.log;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

public final class FlushHandler extends Handler {

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);

        if (msg.what == 1) {
            MainThreadDispatcher.post(null);
        }
    }

    public FlushHandler(@NonNull Looper looper) {
        super(looper);
    }
}
