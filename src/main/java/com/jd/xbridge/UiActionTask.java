/*
 * Performs one UI action on a stored target, chosen by the mode set at construction, so a single
 * class can be posted for several unrelated callbacks. Modes 0, 1, 3, 4 and 5 hand the target to a
 * static helper on its own class. Mode 2 hides a TNPageActivity's error container. Any other mode
 * ends a pull-to-refresh. The target is cast inside run, so mode and target type must match.
 */
package com.jd.xbridge;

import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.weltetia.app.mall.bundle.taromodule.component.TaroFrameLayoutNew;
import com.weltetia.app.mall.taronativeImpl.TNPageActivity;
import com.zenvevik.core.react.devsupport.LogBoxModule;
import com.zenvevik.core.react.runtime.ReactSurfaceView;
import com.zenvevik.core.react.uimanager.drawable.InsetBoxShadowDrawable;

public final class UiActionTask implements Runnable {
    public final int mode;
    public final Object target;

    public UiActionTask(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                XBridge.runPendingTask((XBridge) this.target);
                return;
            case 1:
                TaroFrameLayoutNew.performParentMeasureAndLayout((TaroFrameLayoutNew) this.target);
                return;
            case 2:
                View view = ((TNPageActivity) this.target).errorContainer;
                // The activity's error container may be null, and then there is nothing to hide.
                if (view != null) {
                    // GONE rather than INVISIBLE, so the container also stops taking layout space.
                    view.setVisibility(View.GONE);
                    return;
                }
                return;
            case 3:
                LogBoxModule.b((LogBoxModule) this.target);
                return;
            case 4:
                ReactSurfaceView.b((ReactSurfaceView) this.target);
                return;
            case 5:
                InsetBoxShadowDrawable.a((InsetBoxShadowDrawable) this.target);
                return;
            default:
                ((PullToRefreshBase) this.target).onRefreshComplete();
                return;
        }
    }
}
