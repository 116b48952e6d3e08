/*
 * Defers one of four actions behind Runnable. Three forward the target to one call, and the
 * default runs a StartupTask's init().
 */
package androidx.room;

import android.view.View;

import com.jd.lib.productdetail.couponlayer.holder.PdPromotionBaseHolder;
import com.jd.lib.ttt.elbetix.utils.tabanim.RotateTabAnim;

import startup.StartupTask;

/** Runnable that dispatches to one of several tasks, selected by {@code opType}. */
public final class p implements Runnable {
    public final int opType;
    public final Object target;

    public p(Object obj, int i) {
        this.opType = i;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Codes 0 to 2 are listed; any other code expects a StartupTask.
        switch (this.opType) {
            case 0:
                QueryInterceptorDatabase.i((QueryInterceptorDatabase) this.target);
                return;
            case 1:
                ((PdPromotionBaseHolder) this.target).jumpToJieSuan4XXHF();
                return;
            case 2:
                RotateTabAnim.resetView((View) this.target);
                return;
            default:
                StartupTask startupTask = (StartupTask) this.target;
                try {
                    startupTask.init();
                    return;
                } catch (Throwable th) {
                    // Catching Throwable means even Errors from init() are only printed, and run()
                    // returns normally.
                    th.printStackTrace();
                    return;
                }
        }
    }
}
