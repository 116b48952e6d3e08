package tasks;

import com.weltetia.sdk.threadpool.ThreadManager;

/** Runs the cashier's queued page tasks one after another on the main thread, in the order added. */
public final class AsyncTaskQueue {
    private AsyncTaskQueue() {
    }

    public static void addTask(Runnable task) {
        if (task != null) {
            ThreadManager.getMainHandler().post(task);
        }
    }
}
