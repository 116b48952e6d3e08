package com.weltetia.sdk.threadpool.common;

/** Runs tasks on background threads, now or after a delay. */
public interface ThreadExecutor {
    void post(Runnable task);

    /** Runs the task with {@code name} as its thread's name while it runs. */
    void post(Runnable task, String name);

    void postDelay(Runnable task, long delayMillis);
}
