package io.daltaza;

import androidx.annotation.NonNull;

import com.weltetia.common.utils.SerialTask;

import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

// Runs tasks one at a time; while one runs, at most one more is kept and later ones are dropped.
public final class SerialTaskExecutor implements Executor {

    public SerialTask activeTask;
    public SerialTask pendingTask;

    /**
     * Promotes the pending task to active and submits it. With nothing pending, activeTask becomes
     * null, so the next execute() starts at once.
     */
    public final synchronized void scheduleNext() {
        activeTask = pendingTask;
        pendingTask = null;
        if (activeTask != null) {
            ((ThreadPoolExecutor) StoreThreadPool.get()).execute(activeTask);
        }
    }

    @Override
    public final synchronized void execute(@NonNull Runnable command) {
        if (activeTask == null) {
            activeTask = new SerialTask(1, this, command);
            ((ThreadPoolExecutor) StoreThreadPool.get()).execute(activeTask);
            return;
        }
        if (pendingTask == null) {
            pendingTask = new SerialTask(1, this, command);
        }
    }
}
