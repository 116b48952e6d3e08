package com.jd.cashier.app.jdlibcutter.protocol.thread;

/**
 * Runs cashier jobs off the caller's thread.
 */
public interface IThreadPool {

    void pushJob(Runnable job);

    void pushDelayJob(Runnable job, long delayMillis);
}
