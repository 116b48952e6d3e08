/*
 * Defers one of six actions behind Runnable: the constructor keeps a target and an operation code,
 * and run() switches on the code. Codes 0 to 4 cast the target and make a single call; any other
 * code copies a NodeSource's current value into each of its registered nodes.
 */
package androidx.room;

import com.jd.lib.productdetail.couponlayer.PdDiscountInfoView;
import com.jd.security.norbelor.core.base.node.INode;
import com.jd.taronative.api.MultiActionTask;
import com.zenvevik.core.react.fabric.mounting.MountItemDispatcher;
import com.zenvevik.core.react.modules.devloading.DevLoadingModule;

import java.util.concurrent.CopyOnWriteArrayList;

import norbelor.init.NodeSource;

/** Runnable that dispatches to one of several tasks, selected by {@code opType}. */
public final class c_2 implements Runnable {
    public final int opType;
    public final Object target;

    /**
     * Arguments come target first, then code. The value passed as i decides which cast run()
     * applies, and a target of another type fails with ClassCastException when run() executes.
     */
    public c_2(Object obj, int i) {
        this.opType = i;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.opType) {
            case 0:
                InvalidationTracker.a((InvalidationTracker) this.target);
                return;
            case 1:
                MountItemDispatcher.runTask((MultiActionTask) this.target);
                return;
            case 2:
                DevLoadingModule.runScheduled((DevLoadingModule) this.target);
                return;
            // target must be an io.daltaza.MultiProcessStore.
            case 3:
                ((io.daltaza.MultiProcessStore) this.target).writeScheduled();
                return;
            case 4:
                PdDiscountInfoView pdDiscountInfoView = ((PdDiscountInfoView.CouponDataChangeListener) this.target).discountInfoView;
                pdDiscountInfoView.diacountRecycleAdapter.scrollTo(pdDiscountInfoView.discountRecycle, 0, false);
                return;
            default:
                NodeSource nodeSource = (NodeSource) this.target;
                Object obj = nodeSource.value;
                // A null value at this read skips every node.
                if (obj != null) {
                    CopyOnWriteArrayList<INode> copyOnWriteArrayList = nodeSource.nodes;
                    if (!copyOnWriteArrayList.isEmpty()) {
                        // Iterating a CopyOnWriteArrayList walks a snapshot, so nodes added or
                        // removed while set() runs neither throw ConcurrentModificationException
                        // nor change this pass.
                        for (INode iNode : copyOnWriteArrayList) {
                            iNode.set(nodeSource.value);
                        }
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
