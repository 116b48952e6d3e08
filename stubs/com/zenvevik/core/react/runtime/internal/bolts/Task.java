// Stand-in for the rendering engine's task (engine not rebuilt): the outcome of one engine step. The steps run
// at once here, so a task is already done when it is handed out; continuations run on the calling thread.
package com.zenvevik.core.react.runtime.internal.bolts;

public class Task<TResult> {
    private final TResult result;
    private final Exception error;
    private final boolean cancelled;

    private Task(TResult result, Exception error, boolean cancelled) {
        this.result = result;
        this.error = error;
        this.cancelled = cancelled;
    }

    public static <TResult> Task<TResult> forResult(TResult value) {
        return new Task<>(value, null, false);
    }

    public static <TResult> Task<TResult> forError(Exception error) {
        return new Task<>(null, error, false);
    }

    public static <TResult> Task<TResult> cancelled() {
        return new Task<>(null, null, true);
    }

    public boolean isCompleted() {
        return true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isFaulted() {
        return error != null;
    }

    public TResult getResult() {
        return result;
    }

    public Exception getError() {
        return error;
    }

    /** Runs the continuation on this task, whatever its outcome. */
    public <TContinuationResult> Task<TContinuationResult> continueWith(
            Continuation<TResult, TContinuationResult> continuation) {
        try {
            return forResult(continuation.then(this));
        } catch (Exception e) {
            return forError(e);
        }
    }

    /** Runs the continuation only when this task succeeded; a failed or cancelled outcome is handed on. */
    public <TContinuationResult> Task<TContinuationResult> onSuccess(
            Continuation<TResult, TContinuationResult> continuation) {
        if (cancelled) {
            return cancelled();
        }
        if (error != null) {
            return forError(error);
        }
        return continueWith(continuation);
    }
}
