package io.daltaza;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs file tasks keyed by file name: a new task for a key cancels the one still waiting for the
 * same key, and tasks stays the map of tasks not yet finished.
 */
public final class ExternalExecutor {
    public final ConcurrentHashMap<String, BaseTask> tasks = new ConcurrentHashMap<>();

    public interface CancelableTask {
        void execute(AtomicBoolean cancelled);
    }

    public abstract static class BaseTask implements Runnable {
        public final String key;
        public final CancelableTask task;
        public final AtomicBoolean cancelled = new AtomicBoolean();

        public BaseTask(String key, CancelableTask task) {
            this.key = key;
            this.task = task;
        }
    }

    public void execute(String key, CancelableTask task) {
        BaseTask next = new ExecutorRemovingTask(this, key, task);
        BaseTask previous = tasks.put(key, next);
        if (previous != null) {
            previous.cancelled.set(true);
        }
        StoreThreadPool.get().execute(next);
    }
}
