/*
 * Runs one step of a bolts task chain on an executor thread and reports the outcome through
 * completionSource. The step's continuation receives the finished antecedent task and returns
 * another Task. That task's eventual result, error or cancellation is copied into
 * completionSource, and a null return completes with a null result. ExecutorChainContinuation
 * creates and schedules these runnables.
 */
package app.cashier.callback;

import bolts.Continuation;
import bolts.Task;

import java.util.concurrent.CancellationException;

import dortanor.TaskCallback;

public final class ChainedTaskRunnable implements Runnable {
    public final CashierResultCallback callback;
    public final TaskCallback completionSource;
    public final Continuation continuation;
    public final Task task;

    public ChainedTaskRunnable(CashierResultCallback cancellationToken, TaskCallback completionSource, Continuation continuation, Task task) {
        this.callback = cancellationToken;
        this.completionSource = completionSource;
        this.continuation = continuation;
        this.task = task;
    }

    @Override
    public final void run() {
        TaskCallback completionSource = this.completionSource;
        CashierResultCallback cancellationToken = this.callback;
        // Cancellation is checked before the continuation runs and again when its task finishes.
        // callback may be null; otherwise its target must be a bolts CancellationTokenSource, as with mode 0.
        if (cancellationToken != null && ((bolts.CancellationTokenSource) cancellationToken.target).isCancellationRequested()) {
            completionSource.cancel();
        } else {
            try {
                // The cast means the continuation must return a Task or null; any other value
                // throws ClassCastException, which the generic catch turns into setError.
                Task resultTask = (Task) this.continuation.then(this.task);
                if (resultTask == null) {
                    completionSource.setResult(null);
                } else {
                    // The inner task's outcome is copied into completionSource once it finishes (continueWith
                    // runs it on the immediate executor).
                    resultTask.continueWith(new Continuation() {

                        @Override // bolts.Continuation
                        public final Object then(Task task) {
                            TaskCallback completionSource = ChainedTaskRunnable.this.completionSource;
                            CashierResultCallback cancellationToken = ChainedTaskRunnable.this.callback;
                            // The order of the checks sets precedence: a requested cancellation or
                            // a cancelled task beats a fault, and a fault beats a result.
                            if ((cancellationToken != null && ((bolts.CancellationTokenSource) cancellationToken.target).isCancellationRequested()) || task.isCancelled()) {
                                completionSource.cancel();
                            } else if (task.isFaulted()) {
                                completionSource.setError(task.getError());
                            } else {
                                completionSource.setResult(task.getResult());
                            }
                            // The returned value is ignored; the outcome travels only through
                            // completionSource.
                            return null;
                        }
                    });
                }
            } catch (CancellationException e) {
                completionSource.cancel();
            } catch (Exception e) {
                completionSource.setError(e);
            }
        }
    }
}
