package com.weltetia.sdk.threadpool.callback;

/** Hears a background task by name: when it starts, its result, or what made it fail. */
public interface RunnerTaskCallback<T> {
    void onStart(String name);

    void onSuccess(String name, T result);

    void onFailed(String name, Throwable throwable);
}
