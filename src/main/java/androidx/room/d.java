/*
 * Defers one of five actions behind Runnable, chosen by the stored code. Two cases forward the
 * target to a single static call. The others work inline: reloading a store and reporting changed
 * keys under its monitor, running a list of Runnables, or firing a periodic task once its delay
 * has passed.
 */
package androidx.room;

import com.jd.hybrid.basicfunc.PhoneBasicFuncPlugin;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Random;

import concurrent.ThreadSafeLinkedList;
import norbelor.init.PeriodicTask;

/** Runnable that dispatches to one of several tasks, selected by {@code opType}. */
public final class d implements Runnable {
    public final int opType;
    public final Object target;

    public d(Object obj, int i) {
        this.opType = i;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.opType) {
            case 0:
                MultiInstanceInvalidationClient.b((MultiInstanceInvalidationClient) this.target);
                return;
            case 1:
                PhoneBasicFuncPlugin.runCancelVibration((PhoneBasicFuncPlugin) this.target);
                return;
            case 2:
                io.daltaza.MultiProcessStore daltaZaStore = (io.daltaza.MultiProcessStore) this.target;
                Random random = io.daltaza.MultiProcessStore.RANDOM;
                // reloadIfChanged() then notifyChangedKeys() run under the store's monitor, so they never interleave with other
                // code synchronized on the same store.
                synchronized (daltaZaStore) {
                    daltaZaStore.reloadIfChanged();
                    daltaZaStore.notifyChangedKeys();
                }
                return;
            case 3:
                int initialIndex = ThreadSafeLinkedList.INITIAL_INDEX;
                // Runs the queued Runnables in list order on the calling thread. An exception from
                // one stops the rest, and a LinkedList iterator is fail-fast if the list is
                // changed structurally during the loop.
                Iterator it = ((LinkedList) this.target).iterator();
                while (it.hasNext()) {
                    ((Runnable) it.next()).run();
                }
                return;
            default:
                PeriodicTask periodicTask = (PeriodicTask) this.target;
                // With getStoredValue() 10,000 ms in the past and calculateDelay(intervalBase)
                // returning 5,000, 10,000 > 5,000 and tick() runs. An elapsed time equal to the
                // delay does not tick, and && stops before calculateDelay when either flag check
                // fails.
                if (!periodicTask.shouldStop() && !periodicTask.isEnabled() && System.currentTimeMillis() - periodicTask.getStoredValue() > periodicTask.calculateDelay(periodicTask.intervalBase)) {
                    periodicTask.tick();
                    return;
                }
                return;
        }
    }
}
