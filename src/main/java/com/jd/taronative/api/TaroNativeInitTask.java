/*
 * Runs TaroNative's UI-idle initialization when executed; it holds no state.
 */
package com.jd.taronative.api;

public final class TaroNativeInitTask implements Runnable {

    @Override
    public final void run() {
        TaroNative.INSTANCE.performUIIdleInitTask();
    }
}
