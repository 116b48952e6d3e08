// Stand-in for the Taro engine's trace (engine not rebuilt): the observers that receive its performance reports.
package com.zenvevik.api;

import com.zenvevik.api.binding.TaroMonitorBinding;

public interface Trace {
    void addPerformanceObserver(TaroMonitorBinding observer);

    void removePerformanceObserver(TaroMonitorBinding observer);
}
