/*
 * Defers a two-object call chosen by an int kind. Kind 0 hands a rear-display session to its
 * consumer, 1 sends a report event, 2 posts a bridge message to a web view, and every other value
 * passes page data to a listener.
 */
package androidx.window.area;

import com.jd.lib.ttt.frame.interfaces.IGetDataListener;
import com.jd.lib.ttt.page.model.TTTPageEntity;
import com.jd.taronative.utils.AsyncMtaReporter;
import com.jd.xbridge.XBridgeManager;
import com.jd.xbridge.XBridgeMessage;
import com.jd.xbridge.base.IXBWebView;

import app.image.live.ReportEvent;

/**
 * Runs one of several deferred two-argument calls, chosen by {@link #a}.
 */
public final class e implements Runnable {
    public final int a;
    public final Object b;
    public final Object c;

    /**
     * Kind is the first constructor argument, followed by target then argument.
     */
    public e(int kind, Object target, Object argument) {
        this.a = kind;
        this.b = target;
        this.c = argument;
    }

    @Override
    public final void run() {
        int kind = this.a;
        if (kind == 0) {
            // Kind 0 passes the consumer as target and the new session as argument.
            WindowAreaControllerImpl.RearDisplaySessionConsumer.a((WindowAreaControllerImpl.RearDisplaySessionConsumer) this.b, (RearDisplaySessionImpl) this.c);
        } else if (kind == 1) {
            AsyncMtaReporter.reportDragon((AsyncMtaReporter) this.b, (ReportEvent) this.c);
        } else if (kind != 2) {
            ((IGetDataListener) this.b).setData((TTTPageEntity) this.c);
        } else {
            // The web view is the target and the message is the argument, in that order.
            XBridgeManager.postMessage((IXBWebView) this.b, (XBridgeMessage) this.c);
        }
    }
}
