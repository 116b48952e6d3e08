// Stand-in for the React-like engine's instance manager (com.zenvevik), which is not rebuilt: a()
// is its static warm-up entry, and without the engine there is nothing to warm up.
package com.zenvevik.core.react;

public final class ReactInstanceManager {

    private ReactInstanceManager() {
    }

    public static void a() {
    }
}
