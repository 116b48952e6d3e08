package com.zenvevik.library;

import com.zenvevik.api.TaroLoadCallback;
import com.zenvevik.library.trace.TraceCallback;
import com.zenvevik.library.trace.event.TraceEvent;

import java.util.Map;

/**
 * Registered for a page's trace when the root view is made after a valid surface view: once the trace is committed (the page's first
 * contentful paint), the container's load callback is told the page has loaded.
 */
public class RootViewTraceCallback implements TraceCallback {
    public final TaroPageContainerImpl container;

    public RootViewTraceCallback(TaroPageContainerImpl container) {
        this.container = container;
    }

    @Override
    public void onTraceCommitted(long traceId, Map<TraceEvent, Long> records) {
        TaroLoadCallback callback = container.loadCallback;
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
