package com.weltetia.sdk.threadpool.common;

import com.weltetia.sdk.threadpool.callback.RunnerTaskCallback;

import java.util.concurrent.Callable;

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

    /** Runs the task under {@code name} and tells the callback its start, then its result or failure. */
    default <T> void post(Callable<T> task, String name, RunnerTaskCallback<T> callback) {
        post(() -> {
            callback.onStart(name);
            T result;
            try {
                result = task.call();
            } catch (Throwable t) {
                callback.onFailed(name, t);
                return;
            }
            callback.onSuccess(name, result);
        }, name);
    }
}
