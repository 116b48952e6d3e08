/*
 * Thread factory that gives every thread the same fixed name and marks it non-daemon, so live
 * threads keep the process's VM running.
 */
package network;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {
    public final String threadName;

    public NamedThreadFactory(String threadName) {
        this.threadName = threadName;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        Thread newThread = new Thread(runnable, threadName);
        newThread.setDaemon(false);
        return newThread;
    }
}
