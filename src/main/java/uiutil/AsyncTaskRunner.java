/*
 * Runs submitted Runnables on a fixed pool of two daemon threads named "AsyncTaskRunner"; further
 * tasks wait in an unbounded queue, and as daemons the threads do not keep the JVM alive.
 */
package uiutil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs short background work on a small shared pool of daemon threads.
 */
public final class AsyncTaskRunner {

    private static final ExecutorService POOL = new ThreadPoolExecutor(2, 2, 30L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(), runnable -> {
                Thread thread = new Thread(runnable, "AsyncTaskRunner");
                thread.setDaemon(true);
                return thread;
            });

    private AsyncTaskRunner() {
    }

    public static void execute(Runnable runnable) {
        // A null task is ignored.
        if (runnable != null) {
            POOL.execute(runnable);
        }
    }
}
