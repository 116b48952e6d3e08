package app.init;

import com.weltetia.sdk.threadpool.ThreadManager;

import java.util.concurrent.Executor;

/** Runs the device-registration answer off the network thread, on the light pool. */
final class FileChecksum implements Executor {
    @Override
    public void execute(Runnable command) {
        ThreadManager.light().post(command);
    }
}
