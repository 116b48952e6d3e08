/*
 * Keeps listeners as weak references in a concurrent queue and runs a callback on each one still
 * alive. dispatch copies the queue while holding a lock on that queue, which EventCollector's
 * register and unregister also take, then notifies from the copy outside the lock.
 */
package com.weltetia.tracker;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class ListenerMgr<T> {
    public final ConcurrentLinkedQueue<WeakReference<T>> listeners = new ConcurrentLinkedQueue<>();

    public final void dispatch(INotifyCallback<T> callback) {
        ConcurrentLinkedQueue<WeakReference<T>> bakListeners = null;
        synchronized (this.listeners) {
            // An empty list skips the copy. Iterating the copy lets callbacks register or
            // unregister listeners without changing the current pass.
            if (this.listeners.size() > 0) {
                bakListeners = new ConcurrentLinkedQueue<>(this.listeners);
            }
        }
        if (bakListeners != null) {
            try {
                Iterator<WeakReference<T>> it = bakListeners.iterator();
                while (it.hasNext()) {
                    WeakReference<T> listener = it.next();
                    T v = listener.get();
                    if (v != null) {
                        // Each listener's failure is caught on its own, so one throwing listener
                        // doesn't stop the rest from being notified.
                        try {
                            callback.onNotify(v);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    public interface INotifyCallback<T> {
        void onNotify(T t);
    }
}
