/*
 * Sends one command with its payload as a batch of one. It therefore shares invokeBatch's lock and
 * 10-second wait, and it passes the single result or a failure to the callback.
 */
package app.sandbox;

import com.jd.security.tee2.CcManager;
import com.jd.security.tee.IPAInterface;

public final class SingleCommandTask implements Runnable {
    public final int command;
    public final CcManager.ResultCallback callback;
    public final IPAInterface pa;
    public final OppoSandboxCc sandbox;
    public final byte[] payload;

    public SingleCommandTask(final int command, final CcManager.ResultCallback callback, final IPAInterface pa, final OppoSandboxCc sandbox, final byte[] payload) {
        this.sandbox = sandbox;
        this.command = command;
        this.payload = payload;
        this.pa = pa;
        this.callback = callback;
    }

    @Override
    public void run() {
        final int[] ccCommands = new int[]{command};
        final byte[][] bizBytes = new byte[][]{payload};
        final byte[][] results = sandbox.invokeBatch(ccCommands, bizBytes, pa);
        // invokeBatch returns either one result or an empty array, so any other length means
        // failure.
        if (results.length != 1) {
            callback.onError(-0x10000, "failed to invoke command 0x" + Integer.toHexString(command));
            return;
        }
        callback.onFinished(results[0]);
    }
}
