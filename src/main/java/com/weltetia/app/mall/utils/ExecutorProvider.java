package com.weltetia.app.mall.utils;

import com.weltetia.sdk.threadpool.ThreadManager;

import java.util.concurrent.Executor;

/** Runs BaseInfo's background work on the light pool. */
public final class ExecutorProvider implements Executor {
    @Override
    public void execute(Runnable command) {
        ThreadManager.light().post(command);
    }
}
