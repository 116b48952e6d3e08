/*
 * Defers one of seven single-call actions behind Runnable, chosen by the stored code, ranging from
 * starting an animator to executing a queued view command. A second constructor builds the
 * list-refresh case directly from a TNRecyclerView.
 */
package androidx.room;

import android.animation.ValueAnimator;

import com.jd.silk.uimanager.UIViewOperationQueue;
import com.jd.silk.view.list.TNRecyclerView;
import com.jd.taronative.basic.processors.TaroInfoModule;
import com.weltetia.app.mall.init.workerinit.FendaNiaActivity;

import java.lang.ref.WeakReference;

import tasks.DeferredAction;

/** Runnable that dispatches to one of several tasks, selected by {@code opType}. */
public final class m implements Runnable {
    public final int opType;
    public final Object target;

    public m(Object obj, int i) {
        this.opType = i;
        this.target = obj;
    }

    /**
     * Fixes opType to 5, so run() always takes the refreshList branch.
     */
    public m(TNRecyclerView tNRecyclerView, boolean z) {
        this.opType = 5;
        this.target = tNRecyclerView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.opType) {
            case 0:
                QueryInterceptorDatabase.g((QueryInterceptorDatabase) this.target);
                return;
            case 1:
                ((ValueAnimator) this.target).start();
                return;
            case 2:
                TaroInfoModule.logoutUser((WeakReference) this.target);
                return;
            // Same effect as l with code 4: the activity's commitButton is enabled again.
            case 3:
                ((FendaNiaActivity) this.target).commitButton.setEnabled(true);
                return;
            case 4:
                ((UIViewOperationQueue.DispatchCommandOperation) this.target).execute();
                return;
            case 5:
                ((TNRecyclerView) this.target).recyclerControl.refreshList();
                return;
            // Codes 0 to 5 are listed; any other code needs a DeferredAction.
            default:
                ((DeferredAction) this.target).perform();
                return;
        }
    }
}
