package androidx.room;

import com.jd.lib.productdetail.core.entitys.discount.PdDiscountDataUtils;
import com.jd.lib.productdetail.couponlayer.PdDiscountInfoView;
import com.jd.lib.productdetail.couponlayer.adapter.PdTitleAdapter;

import java.util.ArrayList;

/** Runnable that dispatches to one of several tasks, selected by {@code opType}. */
public final class b_2 implements Runnable {
    public final int opType;
    public final Object target;

    public b_2(Object obj, int i) {
        this.opType = i;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Only 0 and 1 are matched, so any other value treats target as a CouponLayerDataListener.
        switch (this.opType) {
            case 0:
                AutoCloser.b((AutoCloser) this.target);
                return;
            case 1:
                io.daltaza.MultiProcessStore daltaZaStore = (io.daltaza.MultiProcessStore) this.target;
                // Locks are taken in the order store first, then entries. Code that takes both in the
                // opposite order could deadlock with this block.
                synchronized (daltaZaStore) {
                    // notify() is only legal while holding entries' monitor, so the flag is set and one
                    // waiter on entries is woken inside this inner block.
                    synchronized (daltaZaStore.entries) {
                        daltaZaStore.loadingStarted = true;
                        daltaZaStore.entries.notify();
                    }
                    System.nanoTime();
                    if (!daltaZaStore.loadMainFile()) {
                        daltaZaStore.loadBackupOrClear();
                    }
                    // writeExecutor and pageShift are assigned only while still null or zero, so values already
                    // present are kept.
                    if (daltaZaStore.writeExecutor == null) {
                        daltaZaStore.writeExecutor = new io.daltaza.SerialExecutor(io.daltaza.DaltaZaStore.EXECUTOR);
                    }
                    if (daltaZaStore.pageShift == 0) {
                        daltaZaStore.pageShift = 12;
                    }
                    if (daltaZaStore.needsRewrite) {
                        daltaZaStore.writeRepaired();
                    }
                    System.nanoTime();
                    daltaZaStore.entries.size();
                    daltaZaStore.rememberFileTime();
                }
                return;
            default:
                PdDiscountInfoView pdDiscountInfoView = ((PdDiscountInfoView.CouponDataChangeListener) this.target).discountInfoView;
                PdTitleAdapter titleAdapter = pdDiscountInfoView.mTitleAdapter;
                ArrayList positionDataList = titleAdapter.tabList;
                PdDiscountDataUtils.CouponLayerResult.PositonData positonData;
                // a_2.b is only called with 1 when the list holds at least two entries. A null,
                // empty or single-entry list leaves positonData null, and nothing scrolls.
                if (positionDataList != null && positionDataList.size() > 1) {
                    positonData = (PdDiscountDataUtils.CouponLayerResult.PositonData) androidx.appcompat.view.menu.a_2.b(titleAdapter.tabList, 1);
                } else {
                    positonData = null;
                }
                if (positonData != null) {
                    pdDiscountInfoView.diacountRecycleAdapter.scrollTo(pdDiscountInfoView.discountRecycle, positonData.position, true);
                    return;
                }
                return;
        }
    }
}
