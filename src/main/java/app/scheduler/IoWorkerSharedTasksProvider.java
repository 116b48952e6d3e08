/*
 * Supplies IOExecutorSchedulerWorker.sharedTasks() to code that expects a Kotlin Function0.
 */
package app.scheduler;

import com.weltetia.common.utils.rx.internal.schedulers.IOExecutorSchedulerWorker;

import kotlin.jvm.functions.Function0;

/** 提供 IOExecutorSchedulerWorker.sharedTasks() */
public final class IoWorkerSharedTasksProvider implements Function0 {
    @Override
    public Object invoke() {
        // Fetched on every invoke, not captured once.
        return IOExecutorSchedulerWorker.sharedTasks();
    }
}
