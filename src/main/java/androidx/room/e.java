/*
 * Defers one of five actions behind Runnable, chosen by the stored code. Four forward the target
 * to a single call, while code 3 drives a Carousel's transition inline.
 */
package androidx.room;

import androidx.constraintlayout.helper.widget.Carousel;
import androidx.constraintlayout.motion.widget.MotionLayout;

import com.jd.jdlite.lib.home.tn.TNFloorView;
import com.jd.lib.ttt.elbetix.head.view.ReminderBubbleHelper;
import com.zenvevik.core.react.fabric.mounting.SurfaceMountingManager;

/** Runnable that dispatches to one of several tasks, selected by {@code opType}. */
public final class e implements Runnable {
    public final int opType;
    public final Object target;

    public e(Object obj, int i) {
        this.opType = i;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Code 4 and any unlisted code both reach default and expect a TNFloorView.
        switch (this.opType) {
            case 0:
                MultiInstanceInvalidationClient.a((MultiInstanceInvalidationClient) this.target);
                return;
            case 1:
                ReminderBubbleHelper.onDismissAction((ReminderBubbleHelper) this.target);
                return;
            case 2:
                SurfaceMountingManager.runScheduled((SurfaceMountingManager) this.target);
                return;
            case 3:
                Carousel carousel = (Carousel) this.target;
                // E is set as r's transition duration before u is called with the same E. When D
                // equals q the x branch is taken, since only a strictly smaller D picks w.
                carousel.r.setTransitionDuration(carousel.E);
                if (carousel.D < carousel.q) {
                    carousel.r.u(carousel.w, carousel.E);
                    return;
                } else {
                    carousel.r.u(carousel.x, carousel.E);
                    return;
                }
            default:
                TNFloorView.dispatchFloorWillDisplay((TNFloorView) this.target);
                return;
        }
    }
}
