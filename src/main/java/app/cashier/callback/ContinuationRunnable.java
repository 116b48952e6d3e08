/*
 * Runs a continuation on an executor thread on behalf of ExecutorContinuation and reports the
 * outcome through completionSource.
 */
package app.cashier.callback;

import bolts.Continuation;
import bolts.Task;

import java.util.concurrent.CancellationException;

import dortanor.TaskCallback;

public final class ContinuationRunnable implements Runnable {
    public final TaskCallback completionSource;
    public final Continuation continuation;
    public final Task task;

    public ContinuationRunnable(TaskCallback completionSource, Continuation continuation, Task task) {
        this.completionSource = completionSource;
        this.continuation = continuation;
        this.task = task;
    }

    @Override
    public final void run() {
        TaskCallback completionSource = this.completionSource;
        try {
            // Whatever the continuation returns, null included, becomes the result; a
            // CancellationException cancels and any other exception becomes the error.
            completionSource.setResult(this.continuation.then(this.task));
        } catch (CancellationException e) {
            completionSource.cancel();
        } catch (Exception e) {
            completionSource.setError(e);
        }
    }
}
