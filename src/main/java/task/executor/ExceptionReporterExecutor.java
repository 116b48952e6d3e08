/*
 * Process-wide singleton that runs ReportTask objects one at a time on a single background thread.
 * If the pool is missing or shut down, it is rebuilt on the next execute call.
 */
package task.executor;

import app.report2.ReportTask;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ExceptionReporterExecutor {

    /**
     * volatile is required by the double-checked locking in getInstance.
     */
    public static volatile ExceptionReporterExecutor instance;
    public volatile ThreadPoolExecutor executor = null;

    public ExceptionReporterExecutor() {
        createExecutor();
    }

    public static ExceptionReporterExecutor getInstance() {
        if (instance == null) {
            synchronized (ExceptionReporterExecutor.class) {
                if (instance == null) {
                    instance = new ExceptionReporterExecutor();
                }
            }
        }
        return instance;
    }

    public void createExecutor() {
        // With core size 0 and max size 1, at most one thread runs, and it exits after three idle
        // minutes. Up to 256 tasks wait in the queue, and DiscardPolicy silently drops any further
        // ones.
        executor = new ThreadPoolExecutor(
                0,
                1,
                3,
                TimeUnit.MINUTES,
                new LinkedBlockingDeque<>(256),
                new ReporterThreadFactory(),
                new ThreadPoolExecutor.DiscardPolicy());
    }

    public void execute(ReportTask task) {
        // Double-checked under this instance's lock so that two callers do not both build a new
        // pool.
        if (executor == null || executor.isShutdown()) {
            synchronized (this) {
                if (executor == null || executor.isShutdown()) {
                    createExecutor();
                }
            }
        }

        // Errors from execute, such as the NullPointerException for a null task, are printed and
        // not thrown to the caller.
        try {
            executor.execute(task);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final class ReporterThreadFactory implements ThreadFactory {

        public final AtomicInteger threadCounter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            // Threads are named exceptionReporter-t1, -t2 and so on. They are forced to non-daemon
            // even when the creating thread is a daemon, whose status a new Thread would otherwise
            // inherit.
            Thread t = new Thread(r, "exceptionReporter-t" + threadCounter.getAndIncrement());
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            return t;
        }
    }

}
