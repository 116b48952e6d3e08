// Stand-in for the rendering engine's clock (engine not rebuilt): the platform clocks, in one place the engine
// can swap in tests.
package com.zenvevik.core.react.common;

public final class SystemClock {
    private SystemClock() {
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static long nanoTime() {
        return System.nanoTime();
    }

    public static long uptimeMillis() {
        return android.os.SystemClock.uptimeMillis();
    }
}
