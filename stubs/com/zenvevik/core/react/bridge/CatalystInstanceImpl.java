// Stand-in for the Taro rendering engine's bridge instance (engine not rebuilt). The engine that
// makes instances is not here, so none exists: g and d, the engine's queued steps that the app's
// merged runnables (DispatchRunnable type 1, SwitchRunnable default) run, are never reached, and
// say so if they are.
package com.zenvevik.core.react.bridge;

public final class CatalystInstanceImpl {

    private CatalystInstanceImpl() {
    }

    public static void g(CatalystInstanceImpl instance) {
        throw new UnsupportedOperationException("rendering engine not rebuilt");
    }

    public static void d(CatalystInstanceImpl instance) {
        throw new UnsupportedOperationException("rendering engine not rebuilt");
    }
}
