/*
 * Runs submitted tasks on a shared, lazily built thread pool with 3 core threads, up to 5 threads
 * in all and a queue bounded at 256 tasks, and logs each submission together with the pool's
 * active count and queue length. getInstance builds the single instance with double-checked
 * locking on the class. execute builds a new executor if the current one is shut down before it
 * hands over the task. Any exception from submission, including rejection, is printed rather than
 * passed to the caller.
 */
package app.perf2;

import app.aura.config.AuraSecurityConfig;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class FixedThreadPool {

    public static volatile FixedThreadPool instance;
    public volatile ThreadPoolExecutor executor = null;

    public FixedThreadPool() {
        createExecutor();
    }

    public static FixedThreadPool getInstance() {
        if (instance == null) {
            synchronized (FixedThreadPool.class) {
                if (instance == null) {
                    instance = new FixedThreadPool();
                }
            }
        }
        return instance;
    }


    /**
     * Threads beyond the 3 core ones start only once the 256-slot queue is full; with 5 threads
     * busy and 256 tasks queued, AbortPolicy makes the next submission throw, which execute
     * catches.
     */
    public final void createExecutor() {
        int threadPoolSize = 3;
        int maxPoolSize = 5;
        long keepAliveTime = 2; // 线程空闲时间
        TimeUnit unit = TimeUnit.MINUTES;
        LinkedBlockingDeque<Runnable> taskQueue = new LinkedBlockingDeque<>(256);
        executor = new ThreadPoolExecutor(
                threadPoolSize,
                maxPoolSize,
                keepAliveTime,
                unit,
                taskQueue,
                new PerformanceThreadFactory(),
                new ThreadPoolExecutor.AbortPolicy()
        );
    }

    public final void execute(Runnable runnable) {
        AuraSecurityConfig.logInfo("FixedPool", "execute fixed runnable : " + runnable.toString());
        // The check is repeated under the lock so that two callers who both see a shut-down
        // executor replace it only once.
        if (executor == null || executor.isShutdown()) {
            synchronized (this) {
                if (executor == null || executor.isShutdown()) {
                    createExecutor();
                }
            }
        }

        try {
            executor. execute(runnable);
            logPoolStatus();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    public final void logPoolStatus() {
        try {
            AuraSecurityConfig.logInfo("FixedPool", "fixed activeCount " + executor.getActiveCount());
            AuraSecurityConfig.logInfo("FixedPool", "fixed queue size  " + executor.getQueue().size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static final class PerformanceThreadFactory implements ThreadFactory {

        public final AtomicInteger threadCounter = new AtomicInteger(1);

        @Override
        public final Thread newThread(Runnable runnable) {
            // Indices start at 1, so threads are named PerformanceReporter-t1,
            // PerformanceReporter-t2 and so on.
            int threadIndex = threadCounter.getAndIncrement();
            AuraSecurityConfig.logInfo("FixedPool", "new fixed thread , index: " + threadIndex);
            Thread thread = new Thread(runnable, "PerformanceReporter-t" + threadIndex);
            // Threads are forced to non-daemon, so live pool threads keep the JVM running.
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            return thread;
        }
    }




}
