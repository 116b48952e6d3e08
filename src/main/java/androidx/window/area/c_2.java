/*
 * Defers one call on a target selected by an int kind. Kind 0 forwards a session callback to the
 * window-area controller, and 1 to 4 refresh a toolbar, scroll a tab view after its animation,
 * flush a sender, or run pending map markers. Every other value updates an app context's config.
 */
package androidx.window.area;

import com.jd.lib.ttt.page.view.TopContainer;
import com.jd.lib.ttt.elbetix.view.TttTabNavView;
import com.jd.stat.security.jma.send.JmaSender;
import com.weltetia.app.mall.bundle.taromodule.component.map.JDMapView;
import com.zenvevik.api.TaroAppContext;

/**
 * Runs one of several deferred single-target calls, chosen by {@link #a}.
 */
public final class c_2 implements Runnable {
    public final int a;
    public final Object b;

    public c_2(Object target, int kind) {
        this.a = kind;
        this.b = target;
    }

    @Override
    public final void run() {
        int kind = this.a;
        if (kind == 0) {
            // Kind 0 passes a session callback, not the controller itself, to the static helper.
            WindowAreaControllerImpl.a((WindowAreaSessionCallback) this.b);
            return;
        }
        if (kind == 1) {
            TopContainer.refreshToolBar((TopContainer) this.b);
            return;
        }
        if (kind == 2) {
            // This is the after-animation scroll, which differs from the plain scroll that b_2
            // runs for kind 1.
            TttTabNavView.scrollToSelectedIndexAfterAnim((TttTabNavView) this.b);
            return;
        }
        if (kind == 3) {
            // Kind 3 flushes the sender on whichever thread runs this task.
            JmaSender.flush((JmaSender) this.b);
        } else if (kind == 4) {
            JDMapView.runPendingMarkersTask((JDMapView) this.b);
        } else {
            // Any kind beyond 4, or negative, lands here, so the target must be an app context.
            TaroAppContext.updateConfigFor((TaroAppContext) this.b);
        }
    }
}
