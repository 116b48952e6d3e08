/*
 * Runs one command on an executor thread as a one-element batch through SandboxCc.invokeBatch and
 * reports the outcome to the result callback. invokeBatch signals any failure with an empty array,
 * so a length other than one becomes error -65536.
 */
package app.sandbox;

import com.jd.security.tee2.CcManager;

/**
 * Task to execute a single command through the batch invocation interface.
 */
public final class BatchInvokeTask implements Runnable {
    public final int commandId;
    public final byte[] data;
    public final CcManager.ResultCallback callback;
    public final SandboxCc sandboxCc;

    public BatchInvokeTask(SandboxCc sandboxCc, int id, byte[] data, CcManager.ResultCallback callback) {
        this.sandboxCc = sandboxCc;
        this.commandId = id;
        this.data = data;
        this.callback = callback;
    }

    @Override
    public void run() {
        int[] commandIds = { this.commandId };
        byte[][] commandData = { this.data };

        // Execute the batch request
        byte[][] results = SandboxCc.invokeBatch(commandIds, commandData);

        // Process the result
        if (results.length != 1) {
            // Example: a failing command 65537 gives the message "failed to invokeBatch 0x10001".
            this.callback.onError(-65536, "failed to invokeBatch 0x" + Integer.toHexString(this.commandId));
        } else {
            this.callback.onFinished(results[0]);
        }
    }
}
