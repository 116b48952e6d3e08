/*
 * Stand-in for the network SDK's per-request performance hook: the app gives the SDK a reporter, and the SDK hands
 * it one entry (URL, function id, timings) per finished request it monitors.
 */
package com.weltetia.jdsdk.network.performance;

public interface NetPerformanceReporter {
    void reportPerformance(Entity entity);

    /** One monitored request. */
    final class Entity {
        public String url;
        public String functionId;
        public Metrics metrics;
    }
}
