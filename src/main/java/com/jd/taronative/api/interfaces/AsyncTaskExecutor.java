package com.jd.taronative.api.interfaces;

/** Runs the engine's background work. */
public interface AsyncTaskExecutor {
    void postRunnable(Runnable runnable);
}
