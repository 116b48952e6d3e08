/*
 * Raw-typed RunnerTaskCallback whose start, success and failure hooks all do nothing, for tasks
 * whose outcome needs no handling.
 */
package com.weltetia.app.mall.utils;

import com.weltetia.sdk.threadpool.callback.RunnerTaskCallback;

public final class NoopRunnerTaskCallback implements RunnerTaskCallback {

    @Override
    public final void onSuccess(String name, Object result) {
    }

    @Override
    public final void onStart(String name) {
    }

    @Override
    public final void onFailed(String name, Throwable throwable) {
    }
}
