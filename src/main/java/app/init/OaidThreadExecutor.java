package app.init;

import com.weltetia.sdk.threadpool.ThreadManager;

import java.util.concurrent.Executor;

/** Runs the OAID SDK's requests on the light pool (outside the main process, which has its own). */
final class OaidThreadExecutor implements Executor {
    @Override
    public void execute(Runnable command) {
        ThreadManager.light().post(command);
    }
}
