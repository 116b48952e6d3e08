// Stand-in for the Taro engine's trace manager (engine not rebuilt): d is the app's trace, which keeps the
// performance observers the host adds; with no engine running, no report is ever sent to them. Caught
// exceptions go to the host's exception binding, as the engine hands them on.
package com.zenvevik.library.trace;

import com.zenvevik.api.Trace;
import com.zenvevik.api.binding.TaroCaughtExceptionBinding;
import com.zenvevik.api.binding.TaroCaughtExceptionBinding.TaroExceptionData;
import com.zenvevik.api.binding.TaroMonitorBinding;
import com.zenvevik.core.bridge.NetworkParamsBridge.ServiceLocatorHolder;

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
