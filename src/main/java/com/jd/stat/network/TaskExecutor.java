/*
 * Runs background tasks on one process-wide pool built when the class loads: callers take the
 * single instance and submit Runnables, which queue without bound behind four worker threads.
 */
package com.jd.stat.network;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The security SDK's shared background executor: up to four daemon threads that exit when idle.
 */
public final class TaskExecutor implements Executor {

    private static final TaskExecutor INSTANCE = new TaskExecutor();

    private final ThreadPoolExecutor pool;

    private TaskExecutor() {
        final AtomicInteger count = new AtomicInteger(1);
        pool = new ThreadPoolExecutor(4, 4, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread thread = new Thread(r, "jd-stat-" + count.getAndIncrement());
                        // Daemon, so these threads never hold the process open at exit.
                        thread.setDaemon(true);
                        return thread;
                    }
                });
        // Lets even the four core threads end after 30 idle seconds, so an idle pool keeps no
        // threads and new ones start on the next submit.
        pool.allowCoreThreadTimeOut(true);
    }

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable task) {
        pool.execute(task);
    }
}
