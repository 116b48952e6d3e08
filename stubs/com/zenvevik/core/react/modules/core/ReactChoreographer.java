// Stand-in for the rendering engine's frame scheduler (engine not rebuilt): runs a callback on the next frame of
// the main thread's choreographer.
package com.zenvevik.core.react.modules.core;

import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

public final class ReactChoreographer {
    private static final ReactChoreographer INSTANCE = new ReactChoreographer();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public enum CallbackType {
        PERF_MARKERS,
        DISPATCH_UI,
        NATIVE_ANIMATED_MODULE,
        TIMERS_EVENTS,
        IDLE_EVENT
    }

    private ReactChoreographer() {
    }

    /**
     * The engine's main-thread setup of the given scheduler. This stand-in takes the main thread's
     * choreographer at each post, so there is nothing to set up.
     */
    public static void a(ReactChoreographer choreographer) {
    }

    public static ReactChoreographer getInstance() {
        return INSTANCE;
    }

    public void postFrameCallback(CallbackType type, Choreographer.FrameCallback frameCallback) {
        mainHandler.post(() -> Choreographer.getInstance().postFrameCallback(frameCallback));
    }
}
