package androidx.lifecycle;

import com.weltetia.common.ui.activity.JDWebAddressActivity;
import com.weltetia.common.ui.address.entity.ActivityRouterStore;
import com.weltetia.common.ui.address.JDWebAddressRouter;

import hotfix.HotfixReporter;

/**
 * Deferred task. The kind picks the action, a and b are its arguments: kind 3 shows an address page's right
 * title button (page a, button info b), kind 5 sends hotfix data (function a, data b).
 */
public final class d implements Runnable {
    public final int kind;
    public final Object a;
    public final Object b;

    public d(int kind, Object a, Object b) {
        this.kind = kind;
        this.a = a;
        this.b = b;
    }

    @Override
    public void run() {
        switch (kind) {
            case 3:
                JDWebAddressRouter.applyNavRightButton((JDWebAddressActivity) a, (ActivityRouterStore.NavRightBtnInfo) b);
                return;
            case 5:
                HotfixReporter.sendHotfixData((String) a, (String) b);
                return;
            default:
                throw new IllegalStateException("no task of kind " + kind);
        }
    }
}
