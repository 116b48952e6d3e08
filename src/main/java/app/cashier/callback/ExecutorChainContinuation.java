/*
 * A continuation that, once the antecedent task finishes, hands the work to executor as a
 * ChainedTaskRunnable so that the next step runs there, with callback acting as the cancellation
 * token.
 */
package app.cashier.callback;

import bolts.Continuation;
import bolts.ExecutorException;
import bolts.Task;

import java.util.concurrent.Executor;

import dortanor.TaskCallback;

public final class ExecutorChainContinuation implements Continuation {
    public final CashierResultCallback callback;
    public final TaskCallback completionSource;
    public final Continuation continuation;
    public final Executor executor;

    public ExecutorChainContinuation(TaskCallback completionSource, Continuation continuation, Executor executor, CashierResultCallback cancellationToken) {
        this.completionSource = completionSource;
        this.continuation = continuation;
        this.executor = executor;
        this.callback = cancellationToken;
    }

    @Override // bolts.Continuation
    public final Object then(Task task) throws Exception {
        Executor executor = this.executor;
        CashierResultCallback cancellationToken = this.callback;
        TaskCallback completionSource = this.completionSource;
        Continuation continuation = this.continuation;
        try {
            // then always returns null, and the real result reaches completionSource from the
            // runnable. If execute throws, as on a rejected submission, the failure is wrapped in
            // ExecutorException and set as the error.
            executor.execute(new ChainedTaskRunnable(cancellationToken, completionSource, continuation, task));
            return null;
        } catch (Exception e) {
            completionSource.setError(new ExecutorException(e));
            return null;
        }
    }
}
