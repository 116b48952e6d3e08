package com.weltetia.sdk.threadpool.common;

/** Runs tasks on background threads, now or after a delay. */
public interface ThreadExecutor {
    void post(Runnable task);

    /** Runs the task with {@code name} as its thread's name while it runs. */
    void post(Runnable task, String name);

    void postDelay(Runnable task, long delayMillis);

    /** Runs the named task and tells callback of its start, then of its end or its failure. */
    default void post(Runnable task, String name, com.weltetia.sdk.threadpool.callback.RunnerTaskCallback<Object> callback) {
        post(() -> {
            callback.onStart(name);
            try {
                task.run();
            } catch (RuntimeException e) {
                callback.onFailed(name, e);
                return;
            }
            callback.onSuccess(name, null);
        }, name);
    }
}
