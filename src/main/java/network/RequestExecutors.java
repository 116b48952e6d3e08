/*
 * Shared pool for request work. It keeps one core thread, and the SynchronousQueue hands each task
 * straight to a thread, creating another whenever all are busy. Extra idle threads end after 15
 * seconds.
 */
package network;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class RequestExecutors {
    public static final ThreadPoolExecutor executor;

    static {
        executor = new ThreadPoolExecutor(
                1,
                Integer.MAX_VALUE,
                15L,
                TimeUnit.SECONDS,
                new SynchronousQueue(),
                new NamedThreadFactory("JDHybridRequest")
        );
    }
}
