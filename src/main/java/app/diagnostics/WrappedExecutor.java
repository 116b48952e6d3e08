/*
 * Executor decorator that wraps each submitted Runnable in a RefreshExposureTask built with the
 * constant 1, then passes it to the delegate, which does the actual running.
 */
package app.diagnostics;

import com.weltetia.common.feedContainer.RefreshExposureTask;

import java.util.concurrent.Executor;

public final class WrappedExecutor implements Executor {
    public final Executor delegate;

    public WrappedExecutor(Executor executor) {
        this.delegate = executor;
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        this.delegate.execute(new RefreshExposureTask(runnable, 1));
    }
}
