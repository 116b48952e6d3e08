package com.weltetia.sdk.threadpool.common;

/** Runs tasks on background threads, now or after a delay. */
public interface ThreadExecutor {
    void post(Runnable task);

    void postDelay(Runnable task, long delayMillis);
}
