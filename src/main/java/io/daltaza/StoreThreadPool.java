/*
 * Lazily builds one pool shared by every caller of get(), with double-checked locking on the
 * volatile field so concurrent first calls still create a single pool.
 */
package io.daltaza;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** The store's shared background thread pool (a ThreadPoolExecutor). */
public final class StoreThreadPool {
    private static volatile ThreadPoolExecutor pool;

    private StoreThreadPool() {
    }

    public static Executor get() {
        if (pool == null) {
            synchronized (StoreThreadPool.class) {
                if (pool == null) {
                    final AtomicInteger count = new AtomicInteger();
                    // Core and maximum sizes are both 4 and the queue is unbounded, so extra tasks
                    // wait in the queue instead of adding threads.
                    ThreadPoolExecutor executor = new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            Thread thread = new Thread(r, "daltaza-" + count.incrementAndGet());
                            // Daemon threads do not keep the JVM alive for queued work.
                            thread.setDaemon(true);
                            return thread;
                        }
                    });
                    // Lets even the four core threads exit after 30 idle seconds, so an idle pool
                    // holds no threads.
                    executor.allowCoreThreadTimeOut(true);
                    pool = executor;
                }
            }
        }
        return pool;
    }
}
