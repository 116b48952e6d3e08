package com.weltetia.sdk.threadpool.callback;

/** Told when a posted task starts, returns its result or fails; name is the task's name. */
public interface RunnerTaskCallback<T> {
    void onStart(String name);

    void onSuccess(String name, T result);

    void onFailed(String name, Throwable error);
}
