/*
 * Handler bound to a given looper that keeps a LoadingController and hands each message to the
 * base Handler.
 */
package app.log;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class LoopHandler extends Handler {
    public final LoadingController owner;

    public LoopHandler(LoadingController loadingController, Looper looper) {
        super(looper);
        this.owner = loadingController;
    }

    @Override // android.os.Handler
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        this.owner.getClass();
    }
}
