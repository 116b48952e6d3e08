/*
 * Provides the process-wide executors, all built when the class loads: a "light" pool for short
 * background work, a one-thread pool that runs tasks in submission order, and a one-thread timer
 * that only delays tasks. The light and single pools are wrapped in PoolExecutor, which drops null
 * tasks and can rename the worker thread while a task runs. Delayed tasks go through the timer
 * back into their own pool. Every thread is a daemon named tm-<name>-<n>. The main-thread Handler
 * is created on first request.
 */
package com.weltetia.sdk.threadpool;

import android.os.Handler;
import android.os.Looper;

import com.weltetia.sdk.threadpool.common.ThreadExecutor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread dispatch for the app: {@link #light()} is a shared pool for short background tasks, {@link #single()}
 * runs tasks one after another in order, {@link #getMainHandler()} posts to the main thread.
 */
public final class ThreadManager {
    /**
     * Processor count clamped to 2..4, e.g. 8 processors give 4 and 1 processor gives 2.
     */
    private static final int CORE = Math.max(2, Math.min(Runtime.getRuntime().availableProcessors(), 4));

    /**
     * Core size equals maximum size and the queue is unbounded, so extra tasks wait in the queue
     * instead of starting threads beyond CORE.
     */
    private static final ThreadPoolExecutor LIGHT_POOL = new ThreadPoolExecutor(CORE, CORE, 30L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(), factory("light"));
    private static final ExecutorService SINGLE_POOL = Executors.newSingleThreadExecutor(factory("single"));
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(factory("timer"));

    private static final ThreadExecutor LIGHT = new PoolExecutor(LIGHT_POOL);
    private static final ThreadExecutor SINGLE = new PoolExecutor(SINGLE_POOL);

    private static volatile Handler mainHandler;

    static {
        // Idle core threads end after the 30 s keep-alive, so an unused pool holds no threads.
        LIGHT_POOL.allowCoreThreadTimeOut(true);
    }

    private ThreadManager() {
    }

    public static ThreadExecutor light() {
        return LIGHT;
    }

    public static ThreadExecutor single() {
        return SINGLE;
    }

    public static Handler getMainHandler() {
        if (mainHandler == null) {
            synchronized (ThreadManager.class) {
                // This second check under the lock makes racing callers share one Handler.
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }

    /**
     * Sizes the light pool to {@code coreThreads} and starts its threads now, so that the first tasks don't pay
     * for thread creation; {@code keepAlive} keeps them alive when idle.
     */
    public static void preStartCoreThreads(int coreThreads, boolean keepAlive) {
        if (coreThreads <= 0) {
            return;
        }
        synchronized (LIGHT_POOL) {
            // ThreadPoolExecutor rejects a core size above the maximum, so the order keeps core <=
            // max at each step. When growing, the maximum rises first; when shrinking, e.g. 4/4
            // down to 2, the core drops to 2 before the maximum does.
            if (coreThreads > LIGHT_POOL.getMaximumPoolSize()) {
                LIGHT_POOL.setMaximumPoolSize(coreThreads);
                LIGHT_POOL.setCorePoolSize(coreThreads);
            } else {
                LIGHT_POOL.setCorePoolSize(coreThreads);
                LIGHT_POOL.setMaximumPoolSize(coreThreads);
            }
            // With keepAlive true, timeout is turned off and the prestarted threads stay alive
            // when idle.
            LIGHT_POOL.allowCoreThreadTimeOut(!keepAlive);
            LIGHT_POOL.prestartAllCoreThreads();
        }
    }

    private static ThreadFactory factory(String name) {
        AtomicInteger count = new AtomicInteger();
        return runnable -> {
            // Each factory has its own counter, giving names such as tm-light-1 and tm-light-2.
            Thread thread = new Thread(runnable, "tm-" + name + "-" + count.incrementAndGet());
            // Daemon threads do not keep the JVM alive at exit.
            thread.setDaemon(true);
            return thread;
        };
    }

    private static final class PoolExecutor implements ThreadExecutor {
        private final ExecutorService pool;

        PoolExecutor(ExecutorService pool) {
            this.pool = pool;
        }

        @Override
        public void post(Runnable task) {
            if (task != null) {
                pool.execute(task);
            }
        }

        @Override
        public void post(Runnable task, String name) {
            if (task == null) {
                return;
            }
            pool.execute(() -> {
                Thread thread = Thread.currentThread();
                // Pool threads are reused, so the name is put back in finally, even when the task
                // throws.
                String old = thread.getName();
                thread.setName(old + "-" + name);
                try {
                    task.run();
                } finally {
                    thread.setName(old);
                }
            });
        }

        @Override
        public void postDelay(Runnable task, long delayMillis) {
            if (task == null) {
                return;
            }
            if (delayMillis <= 0) {
                post(task);
            } else {
                // The timer thread only hands the task to this pool, so a slow task cannot hold
                // back other timers.
                TIMER.schedule(() -> pool.execute(task), delayMillis, TimeUnit.MILLISECONDS);
            }
        }
    }
}
