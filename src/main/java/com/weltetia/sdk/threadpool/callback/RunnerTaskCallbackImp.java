package com.weltetia.sdk.threadpool.callback;

/** A RunnerTaskCallback that ignores every event its subclass does not override. */
public abstract class RunnerTaskCallbackImp<T> implements RunnerTaskCallback<T> {
    @Override
    public void onStart(String name) {
    }

    @Override
    public void onSuccess(String name, T result) {
    }

    @Override
    public void onFailed(String name, Throwable error) {
    }
}
