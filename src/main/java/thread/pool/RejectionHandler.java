package thread.pool;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Called when the bounded queue is full and the pool runs its maximum of threads: the task is
 * refused with RejectedExecutionException, so the caller learns that it was not queued.
 */
public final class RejectionHandler implements RejectedExecutionHandler {

    @Override
    public final void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        throw new RejectedExecutionException("Task " + r + " rejected from " + executor);
    }
}
