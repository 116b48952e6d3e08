/*
 * Holds one target and an int kind in a deferred Runnable. Kinds 0, 1 and 2 each forward the
 * target to one static helper, and every other value runs the lazy SDK init.
 */
package androidx.room;

import android.view.ViewGroup;

import com.jd.libs.xwin.base.controller.XWinViewBasicController;
import com.zenvevik.api.util.TaroSDKInitHelper;

import app.label.ApmLabelUtil;

/**
 * Runs one of several deferred single-target calls, chosen by {@link #a}.
 */
public final class v_2 implements Runnable {
    public final int a;
    public final Object b;

    public v_2(Object target, int kind) {
        this.a = kind;
        this.b = target;
    }

    @Override
    public final void run() {
        int kind = this.a;
        if (kind == 0) {
            // Kind 0 forwards a Room tracking live data to its static helper.
            RoomTrackingLiveData.b((RoomTrackingLiveData) this.b);
        } else if (kind == 1) {
            XWinViewBasicController.runReload((XWinViewBasicController) this.b);
        } else if (kind == 2) {
            // Kind 2 passes a plain ViewGroup, not a controller, to the label helper.
            ApmLabelUtil.Companion.markInValidLabel((ViewGroup) this.b);
        } else {
            // Any kind above 2 or below 0 lands here, so the target must be the init helper.
            TaroSDKInitHelper.runLazyInit((TaroSDKInitHelper) this.b);
        }
    }
}
