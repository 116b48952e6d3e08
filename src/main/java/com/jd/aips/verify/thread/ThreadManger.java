package com.jd.aips.verify.thread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Threads of the verification flow: one network executor shared by every caller, made on first
 * use. Its threads end after a minute without work.
 */
public final class ThreadManger {
    private static volatile ThreadPoolExecutor networkExecutor;

    private ThreadManger() {
    }

    public static ThreadPoolExecutor getNetworkExecutor() {
        if (networkExecutor == null) {
            synchronized (ThreadManger.class) {
                if (networkExecutor == null) {
                    ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 2, 60L, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>());
                    executor.allowCoreThreadTimeOut(true);
                    networkExecutor = executor;
                }
            }
        }
        return networkExecutor;
    }
}
