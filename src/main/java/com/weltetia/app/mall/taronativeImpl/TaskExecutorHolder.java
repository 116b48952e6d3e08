package com.weltetia.app.mall.taronativeImpl;

import com.jd.taronative.utils.DefaultTaskExecutor;

/**
 * The one background executor handed to the native page engine at start-up; preInitThread makes it (and so
 * its thread's first task) before the first page needs it.
 */
public final class TaskExecutorHolder {
    public static volatile DefaultTaskExecutor executor;

    private TaskExecutorHolder() {
    }

    public static synchronized void initExecutor() {
        if (executor == null) {
            executor = new DefaultTaskExecutor();
        }
    }

    /** Makes the executor and starts its thread with an empty task. */
    public static void preInitThread() {
        initExecutor();
        executor.postRunnable(() -> { });
    }
}
