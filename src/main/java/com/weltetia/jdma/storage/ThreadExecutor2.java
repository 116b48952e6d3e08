package com.weltetia.jdma.storage;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One background thread of the analytics SDK: config requests and config storage run on it in order. */
public class ThreadExecutor2 {
    private static final ThreadExecutor2 INSTANCE = new ThreadExecutor2();

    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "jdma-strategy");
        thread.setDaemon(true);
        return thread;
    });

    public static ThreadExecutor2 getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        if (runnable != null) {
            executor.execute(runnable);
        }
    }
}
