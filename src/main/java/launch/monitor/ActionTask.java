package launch.monitor;

import android.app.Activity;

import com.weltetia.common.recommend.tnc.recommend.RecommendBridgeProcessor;
import com.weltetia.common.ui.address.UnCouponDialog;

/**
 * Deferred task. The kind picks the action, target and argument are what it acts on: kind 1 hands a
 * TN event on to the feed's host (processor target, event and params argument), kind 2 starts
 * the exposure tracking of a coupon tip (dialog target, activity argument).
 */
public final class ActionTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public ActionTask(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1:
                RecommendBridgeProcessor.invokeDisposeTnEvent((RecommendBridgeProcessor) target, (Object[]) argument);
                return;
            case 2:
                UnCouponDialog.showMtaMap((UnCouponDialog) target, (Activity) argument);
                return;
            default:
                throw new IllegalStateException("no task of kind " + kind);
        }
    }
}
