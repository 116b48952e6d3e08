package com.weltetia.app.mall.utils;

import com.weltetia.sdk.threadpool.callback.RunnerTaskCallback;

/**
 * Ignores every task event; for callers that require a callback but need no result.
 */
public final class NoopRunnerTaskCallback implements RunnerTaskCallback {

    @Override
    public final void onSuccess(String s, Object obj) {
    }

    @Override
    public final void onStart(String str) {
    }

    @Override
    public final void onFailed(String str, Throwable th) {
    }
}
