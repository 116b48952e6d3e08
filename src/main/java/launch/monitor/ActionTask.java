package launch.monitor;

import android.app.Activity;

import com.weltetia.common.ui.address.UnCouponDialog;

/**
 * Deferred task. The kind picks the action, a and b are its arguments: kind 2 starts the exposure
 * tracking of a coupon tip (dialog a, activity b).
 */
public final class ActionTask implements Runnable {
    public final int kind;
    public final Object a;
    public final Object b;

    public ActionTask(int kind, Object a, Object b) {
        this.kind = kind;
        this.a = a;
        this.b = b;
    }

    @Override
    public void run() {
        switch (kind) {
            case 2:
                UnCouponDialog.showMtaMap((UnCouponDialog) a, (Activity) b);
                return;
            default:
                throw new IllegalStateException("no task of kind " + kind);
        }
    }
}
