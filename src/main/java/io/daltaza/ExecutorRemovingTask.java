/*
 * Runs the wrapped cancelable task with its cancel flag, then removes its key from the executor's
 * task map, even when the task throws.
 */
package io.daltaza;

public final class ExecutorRemovingTask extends ExternalExecutor.BaseTask {
    public final ExternalExecutor executor;

    public ExecutorRemovingTask(ExternalExecutor executor, String key, ExternalExecutor.CancelableTask task) {
        super(key, task);
        this.executor = executor;
    }

    @Override
    public void run() {
        String key = this.key;
        try {
            this.task.execute(this.cancelled);
        } finally {
            this.executor.tasks.remove(key);
        }
    }
}
