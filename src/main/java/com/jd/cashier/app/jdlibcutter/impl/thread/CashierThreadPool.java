package com.jd.cashier.app.jdlibcutter.impl.thread;

import android.os.Handler;
import android.os.Looper;

import com.jd.cashier.app.jdlibcutter.protocol.thread.IThreadPool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs cashier jobs on one background thread; a delayed job is held on the main looper until its
 * time and then handed to that thread.
 */
public class CashierThreadPool implements IThreadPool {

    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "cashier-job");
        thread.setDaemon(true);
        return thread;
    });

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void pushJob(Runnable job) {
        if (job != null) {
            executor.execute(job);
        }
    }

    @Override
    public void pushDelayJob(final Runnable job, long delayMillis) {
        if (job == null) {
            return;
        }
        if (delayMillis <= 0) {
            pushJob(job);
            return;
        }
        mainHandler.postDelayed(() -> pushJob(job), delayMillis);
    }
}
