/*
 * Builds three shared executors lazily, with double-checked locking on the class. Each getter
 * creates its pool on the first call and returns that same instance afterwards. The pools are not
 * shut down here; their threads are daemons that end when idle.
 */
package com.weltetia.jdsdk.network.toolbox;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The network layer's shared pools: an unbounded cached pool for short jobs, a pool that grows to
 * twice the cores for callbacks, and a small pool for download disk I/O. Each is created once.
 */
public final class GlobalExecutorService {

    private static volatile ExecutorService cachedPool;
    private static volatile ExecutorService dynamicPool;
    private static volatile ExecutorService downloadIoPool;

    private GlobalExecutorService() {
    }

    /**
     * Each pool gets its own counter, so threads are named jd-cached-1, jd-cached-2 and so on.
     * Daemon threads do not keep the process alive.
     */
    private static ThreadFactory factory(final String name) {
        final AtomicInteger count = new AtomicInteger(1);
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, name + "-" + count.getAndIncrement());
                thread.setDaemon(true);
                return thread;
            }
        };
    }

    public static ExecutorService newCachedThreadPool() {
        if (cachedPool == null) {
            synchronized (GlobalExecutorService.class) {
                if (cachedPool == null) {
                    // No core threads and a SynchronousQueue: each task goes straight to an idle
                    // thread or a new one, so the thread count has no cap. Idle threads end after
                    // 60 seconds.
                    cachedPool = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
                            new SynchronousQueue<Runnable>(), factory("jd-cached"));
                }
            }
        }
        return cachedPool;
    }

    public static ExecutorService dynamicThreadPool() {
        if (dynamicPool == null) {
            synchronized (GlobalExecutorService.class) {
                if (dynamicPool == null) {
                    // At least 2 cores are assumed, so 1 processor gives 4 threads and 8
                    // processors give 16.
                    int cores = Math.max(2, Runtime.getRuntime().availableProcessors());
                    // Core size equals max size and the queue is unbounded, so once every thread
                    // is busy, extra tasks wait in the queue rather than adding threads.
                    ThreadPoolExecutor pool = new ThreadPoolExecutor(cores * 2, cores * 2, 30L, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>(), factory("jd-dynamic"));
                    pool.allowCoreThreadTimeOut(true);
                    // Assigned only after configuration, so no caller sees the pool before
                    // core-thread timeout is on.
                    dynamicPool = pool;
                }
            }
        }
        return dynamicPool;
    }

    public static ExecutorService downloadIOThreadPool() {
        if (downloadIoPool == null) {
            synchronized (GlobalExecutorService.class) {
                if (downloadIoPool == null) {
                    ThreadPoolExecutor pool = new ThreadPoolExecutor(2, 2, 30L, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>(), factory("jd-download-io"));
                    pool.allowCoreThreadTimeOut(true);
                    downloadIoPool = pool;
                }
            }
        }
        return downloadIoPool;
    }
}
