package com.jd.taronative.utils;

import com.jd.taronative.api.interfaces.AsyncTaskExecutor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The engine's own background executor when the host app gives none: one daemon thread, so
 * posted work runs in order.
 */
public class DefaultTaskExecutor implements AsyncTaskExecutor {
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "TNTaskExecutor");
        thread.setDaemon(true);
        return thread;
    });

    @Override
    public void postRunnable(Runnable runnable) {
        if (runnable != null) {
            executor.execute(runnable);
        }
    }
}
