/*
 * A lazily created singleton around one single-thread executor, so submitted tasks run one at a
 * time in the order they were submitted.
 */
package com.jd.libs.xwin.helpers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The container's background thread for disk and other slow work.
 */
public final class DatabaseExecutors {

    /**
     * Volatile, so the double-checked locking in getInstance hands other threads a fully built
     * object.
     */
    private static volatile DatabaseExecutors instance;

    private final ExecutorService ioExecutor = Executors.newSingleThreadExecutor();

    private DatabaseExecutors() {
    }

    public static DatabaseExecutors getInstance() {
        if (instance == null) {
            synchronized (DatabaseExecutors.class) {
                if (instance == null) {
                    instance = new DatabaseExecutors();
                }
            }
        }
        return instance;
    }

    public void runOnIoThread(Runnable runnable) {
        // A null task is dropped here rather than handed to the executor.
        if (runnable != null) {
            ioExecutor.execute(runnable);
        }
    }
}
