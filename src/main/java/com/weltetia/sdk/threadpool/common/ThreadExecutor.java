package com.weltetia.sdk.threadpool.common;

/** Runs tasks on background threads, now or after a delay. */
public interface ThreadExecutor {
    void post(Runnable task);

    /** Runs the task with {@code name} as its thread's name while it runs. */
    void post(Runnable task, String name);

    void postDelay(Runnable task, long delayMillis);

    /** As post(task, name); the pools run tasks in order, so the priority hint is not used. */
    default void post(Runnable task, String name, int priority) {
        post(task, name);
    }
}
