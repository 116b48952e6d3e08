/*
 * Makes daemon threads named from mode and a counter that starts at 1, such as jdg-2-1 then
 * jdg-2-2; mode is read at each thread's creation.
 */
package guard.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Threads of the guard's scheduler, named "jdg-<mode>-<n>".
 */
public final class GuardThreadFactory implements ThreadFactory {

    public int mode;

    private final AtomicInteger count = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "jdg-" + mode + "-" + count.getAndIncrement());
        thread.setDaemon(true);
        return thread;
    }
}
