// Stand-in for the React-like engine's instance manager (com.zenvevik), which is not rebuilt: a()
// is its static warm-up entry, and without the engine there is nothing to warm up.
package com.zenvevik.core.react;

import com.zenvevik.core.react.bridge.ReactApplicationContext;

public final class ReactInstanceManager {

    private ReactInstanceManager() {
    }

    public static void a() {
    }

    /** Tells each listener, in order, that the context is ready. */
    public static void notifyReactContextInitialized(ReactInstanceManager manager,
            ReactInstanceEventListener[] listeners, ReactApplicationContext context) {
        for (ReactInstanceEventListener listener : listeners) {
            listener.onReactContextInitialized(context);
        }
    }
}
