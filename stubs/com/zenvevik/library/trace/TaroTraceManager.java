// Stand-in for the Taro engine's trace manager (engine not rebuilt): d is the app's trace, which keeps the
// performance observers the host adds; with no engine running, no report is ever sent to them.
package com.zenvevik.library.trace;

import com.zenvevik.api.Trace;
import com.zenvevik.api.binding.TaroMonitorBinding;

import java.util.concurrent.CopyOnWriteArrayList;

public final class TaroTraceManager {
    private TaroTraceManager() {
    }

    public static final Trace d = new Trace() {
        private final CopyOnWriteArrayList<TaroMonitorBinding> observers = new CopyOnWriteArrayList<>();

        @Override
        public void addPerformanceObserver(TaroMonitorBinding observer) {
            if (observer != null) {
                observers.addIfAbsent(observer);
            }
        }

        @Override
        public void removePerformanceObserver(TaroMonitorBinding observer) {
            observers.remove(observer);
        }
    };
}
