/*
 * Provides one lazily created cached thread pool; the nested holder builds it on first access to
 * INSTANCE.
 */
package net.jalvovia;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadPoolHolder {
    public ExecutorService executor;

    {
        executor = Executors.newCachedThreadPool();
    }

    public static final class InstanceHolder {
        public static final ThreadPoolHolder INSTANCE = new ThreadPoolHolder();
    }
}
