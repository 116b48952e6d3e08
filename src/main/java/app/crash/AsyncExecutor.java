/*
 * Runs crash report jobs one at a time, in the order they were posted, on a single thread fed by
 * an unbounded queue.
 */
package app.crash;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The crash report work queue: one daemon thread, jobs in the order posted.
 */
public final class AsyncExecutor {

    private static final ExecutorService EXECUTOR;

    static {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 30L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), r -> {
                    Thread thread = new Thread(r, "crash-report");
                    // A daemon thread does not keep the process alive on its own.
                    thread.setDaemon(true);
                    return thread;
                });
        // The idle thread ends after 30 seconds, and the next post starts a new one.
        executor.allowCoreThreadTimeOut(true);
        EXECUTOR = executor;
    }

    private AsyncExecutor() {
    }

    public static void post(Runnable job) {
        EXECUTOR.execute(job);
    }
}
