// Stand-in for the Taro engine's trace listener (engine not rebuilt): told a page load's recorded times once the
// trace is committed.
package com.zenvevik.library.trace;

import com.zenvevik.library.trace.event.TraceEvent;

import java.util.Map;

public interface TraceCallback {
    void onTraceCommitted(long traceId, Map<TraceEvent, Long> records);
}
