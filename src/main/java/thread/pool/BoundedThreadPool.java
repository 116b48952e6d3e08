/*
 * A thread pool that wraps each submitted runnable before passing it to execute. A PoolTask is
 * wrapped in a PriorityFutureTask, which compares by the task's priority; any other runnable gets
 * a plain FutureTask. Threads come from the given NamedThreadFactory, and rejected work goes to a
 * static RejectionHandler.
 */
package thread.pool;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * ============================================================================
 * 文件描述: 处理线程池
 * ============================================================================
 **/
public final class BoundedThreadPool extends ThreadPoolExecutor {

    /**
     * A single handler instance is shared by every pool built from this class.
     */
    public static final RejectionHandler rejectionHandler = new RejectionHandler();

    /**
     * Argument rules are those of ThreadPoolExecutor; e.g. a core size above the maximum throws
     * IllegalArgumentException.
     */
    public BoundedThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveSeconds, BlockingQueue<Runnable> queue, NamedThreadFactory factory) {
        // Keep-alive is in seconds.
        super(corePoolSize, maximumPoolSize, keepAliveSeconds, TimeUnit.SECONDS, queue, factory, rejectionHandler);
    }

    @Override
    public final <T> RunnableFuture<T> newTaskFor(Runnable task, T v) {
        return new FutureTask<>(task, v);
    }

    @Override
    public final Future<?> submit(Runnable task) {
        // Calling getClass makes a null task throw NullPointerException before anything is queued.
        task.getClass();
        if (task instanceof PoolTask) {
            PoolTask t_task = (PoolTask) task;
            RunnableFuture<?> f = new PriorityFutureTask<PoolTask>(t_task);
            super.execute(f);
            return f;
        } else {
            RunnableFuture<?> f = new FutureTask(task, null);
            super.execute(f);
            return f;
        }
    }

    @Override
    public final <T> Future<T> submit(Runnable runnable, T v) {
        runnable.getClass();
        if (runnable instanceof PoolTask) {
            PoolTask task = (PoolTask) runnable;
            // For a PoolTask the value v is ignored, so this future's get returns null.
            RunnableFuture<T> f = new PriorityFutureTask<>(task);
            super.execute(f);
            return f;
        } else {
            RunnableFuture<T> f = new FutureTask<T>(runnable, v);
            super.execute(f);
            return f;
        }
    }

    @Override
    public final void terminated() {
        super.terminated();
    }
}
