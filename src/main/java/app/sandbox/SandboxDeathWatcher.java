/*
 * Reacts when the PA connection's binder dies. If ForegroundReporter.instance exists and the app
 * is in the background, it only clears SandboxCc.paInterface, so isInitSuccess turns false.
 * Otherwise it hands the callback to a task on discardExecutor, which drops the task if that
 * executor's single thread is busy.
 */
package app.sandbox;

import android.os.IBinder;

import com.jd.security.tee2.CcCallback;
import com.jd.security.tee2.ForegroundReporter;
import com.weltetia.common.utils.BackForegroundWatcher;

import unnamed.TaskRunnable;

public final class SandboxDeathWatcher implements IBinder.DeathRecipient {
    public final ConnectCallbackStub connectCallback;
    public final CcCallback callback;

    public SandboxDeathWatcher(ConnectCallbackStub stub, CcCallback callback) {
        this.connectCallback = stub;
        this.callback = callback;
    }

    @Override
    public void binderDied() {
        SandboxCc sandboxCc = this.connectCallback.sandboxCc;
        // In background only drop the PA binder, otherwise hand off to the dispatch task
        if (ForegroundReporter.instance != null && !BackForegroundWatcher.getInstance().isAppForeground()) {
            SandboxCc.paInterface = null;
            return;
        }
        CcCallback ccCallback = this.callback;
        SandboxCc.discardExecutor.execute(new TaskRunnable(4, sandboxCc, ccCallback));
    }
}
