// Stand-in for the Taro engine's trace manager (engine not rebuilt): d is the app's trace, which keeps the
// performance observers the host adds; with no engine running, no report is ever sent to them. Caught
// exceptions go to the host's exception binding, as the engine hands them on. Each page load (trace id) keeps its
// marked times and measured spans until it is finished; committing hands them to the trace's callbacks.
package com.zenvevik.library.trace;

import com.zenvevik.api.Trace;
import com.zenvevik.api.binding.TaroCaughtExceptionBinding;
import com.zenvevik.api.binding.TaroCaughtExceptionBinding.TaroExceptionData;
import com.zenvevik.api.binding.TaroMonitorBinding;
import com.zenvevik.api.binding.TaroReportCommonInfo;
import com.zenvevik.core.bridge.NetworkParamsBridge.ServiceLocatorHolder;
import com.zenvevik.library.trace.event.TraceEvent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import java.util.concurrent.CopyOnWriteArrayList;

public final class TaroTraceManager {
    public static final TaroTraceManager INSTANCE = new TaroTraceManager();

    /** The trace id of the page context made last. */
    public static volatile long currentTraceId;

    /** Whether trace ids are kept within a positive int. */
    public static volatile boolean useIntTraceId;

    /** Marked times and measured spans of each trace, in uptime millis. */
    public static final ConcurrentHashMap<Long, ConcurrentHashMap<TraceEvent, Long>> stageRecords =
            new ConcurrentHashMap<>();

    /** Callbacks waiting for each trace's commit. */
    public static final ConcurrentHashMap<Long, CopyOnWriteArrayList<TraceCallback>> pendingCallbacks =
            new ConcurrentHashMap<>();

    /** The bundle and module each trace reports with. */
    public static final ConcurrentHashMap<Long, TaroReportCommonInfo> commonInfoMap = new ConcurrentHashMap<>();

    private TaroTraceManager() {
    }

    /** Records the time of the event for the trace. */
    public void mark(TraceEvent event, long time, long traceId) {
        stageRecords.computeIfAbsent(traceId, id -> new ConcurrentHashMap<>()).put(event, time);
    }

    /** Records under name the span from the start mark to the end mark, when both were marked. */
    public static void measure(TraceEvent name, TraceEvent start, TraceEvent end, long traceId) {
        Map<TraceEvent, Long> records = stageRecords.get(traceId);
        if (records == null) {
            return;
        }
        Long startTime = records.get(start);
        Long endTime = records.get(end);
        if (startTime != null && endTime != null) {
            records.put(name, endTime - startTime);
        }
    }

    public static void addTraceCallback(long traceId, TraceCallback callback) {
        if (callback != null) {
            pendingCallbacks.computeIfAbsent(traceId, id -> new CopyOnWriteArrayList<>()).add(callback);
        }
    }

    /** Hands the trace's records to the callbacks waiting for it. */
    public static void commit(long traceId) {
        CopyOnWriteArrayList<TraceCallback> callbacks = pendingCallbacks.remove(traceId);
        if (callbacks == null) {
            return;
        }
        Map<TraceEvent, Long> records = stageRecords.get(traceId);
        Map<TraceEvent, Long> snapshot = records == null ? new ConcurrentHashMap<>() : new ConcurrentHashMap<>(records);
        for (TraceCallback callback : callbacks) {
            callback.onTraceCommitted(traceId, snapshot);
        }
    }

    /** Drops everything kept for the trace. */
    public void finish(long traceId) {
        stageRecords.remove(traceId);
        pendingCallbacks.remove(traceId);
        commonInfoMap.remove(traceId);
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

    /** Hands a caught exception to the host's binding when it reports them and the level is high enough. */
    public static void reportException(TaroExceptionData.Level level, int code, long traceId, String message,
            String stacktrace) {
        TaroCaughtExceptionBinding binding = ServiceLocatorHolder.INSTANCE.getService(TaroCaughtExceptionBinding.class);
        if (binding == null || !binding.isCaughtExceptionReport()) {
            return;
        }
        TaroExceptionData data = new TaroExceptionData(message);
        data.code = code;
        data.level = level;
        data.stacktrace = stacktrace;
        data.traceId = traceId;
        data.time = System.currentTimeMillis();
        data = binding.correctExceptionLevel(data);
        if (data == null || data.level.ordinal() < binding.reportLevel().ordinal()) {
            return;
        }
        binding.reportException(data);
    }
}
