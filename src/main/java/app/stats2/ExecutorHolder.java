/*
 * Holds a shared background executor that runs queued tasks one at a time.
 */
package app.stats2;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 后台线程池
 */
public final class ExecutorHolder {

    /**
     * The queue has no bound, so at most one thread ever runs, and it exits after 60 seconds idle.
     */
    public static final ThreadPoolExecutor executor = new ThreadPoolExecutor(
            0,
            1,
            60L,
            TimeUnit.SECONDS,
            new LinkedBlockingQueue<>()
    );
}
