package threads;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Threads of the web SDK's pool, named "DongExecutors-N" (the pool runs work inline when it is
 * already on one of them).
 */
public final class ExecutorThreadFactory implements ThreadFactory {

    private final AtomicInteger count = new AtomicInteger();

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "DongExecutors-" + count.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }
}
