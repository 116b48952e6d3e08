/*
 * A continuation that schedules a ContinuationRunnable on executor when the antecedent task
 * finishes. It is the plain counterpart of ExecutorChainContinuation, with no cancellation token
 * and no unwrapping of a returned Task.
 */
package app.cashier.callback;

import bolts.Continuation;
import bolts.ExecutorException;
import bolts.Task;

import java.util.concurrent.Executor;

import dortanor.TaskCallback;

public final class ExecutorContinuation implements Continuation {
    public final TaskCallback completionSource;
    public final Continuation continuation;
    public final Executor executor;

    public ExecutorContinuation(TaskCallback completionSource, Continuation continuation, Executor executor) {
        this.completionSource = completionSource;
        this.continuation = continuation;
        this.executor = executor;
    }

    @Override // bolts.Continuation
    public final Object then(Task task) throws Exception {
        Executor executor = this.executor;
        TaskCallback completionSource = this.completionSource;
        Continuation continuation = this.continuation;
        try {
            // Returns null at once; the continuation's value reaches completionSource later from
            // the executor thread, and a throwing execute becomes an ExecutorException error.
            executor.execute(new ContinuationRunnable(completionSource, continuation, task));
            return null;
        } catch (Exception e) {
            completionSource.setError(new ExecutorException(e));
            return null;
        }
    }
}
