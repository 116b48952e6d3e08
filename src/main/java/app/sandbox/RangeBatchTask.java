/*
 * Sends count consecutive commands starting at startCommand, all with the same parameters. Their
 * UTF-8 decoded results are returned joined back to back with no separator.
 */
package app.sandbox;

import com.jd.security.tee2.CcManager;
import com.jd.security.tee.IPAInterface;

import java.nio.charset.StandardCharsets;

public final class RangeBatchTask implements Runnable {

    public final int count;
    public final int startCommand;
    public final CcManager.ResultCallback callback;
    public final IPAInterface pa;
    public final OppoSandboxCc sandbox;
    public final byte[] params;

    public RangeBatchTask(final OppoSandboxCc sandbox, final int count, final int startCommand, final byte[] params, final IPAInterface pa, final CcManager.ResultCallback callback) {
        this.sandbox = sandbox;
        this.count = count;
        this.startCommand = startCommand;
        this.params = params;
        this.pa = pa;
        this.callback = callback;
    }

    @Override
    public void run() {
        final int[] cmds = new int[count];
        final byte[][] batchParams = new byte[count][];
        // For startCommand 0x00050000 and count 3, this builds commands 0x00050000, 0x00050001 and
        // 0x00050002.
        for (int i = 0; i < count; i++) {
            cmds[i] = startCommand + i;
            batchParams[i] = params;
        }
        final byte[][] batchResult = sandbox.invokeBatch(cmds, batchParams, pa);
        // A failed batch comes back empty, so any length other than count means failure. A count
        // of zero passes this check and finishes with empty bytes.
        if (batchResult.length != count) {
            callback.onError(-0x10000, "failed to invokeBatch 0x" + Integer.toHexString(startCommand));
            return;
        }

        final StringBuilder sb = new StringBuilder();
        for (final byte[] bytes : batchResult) {
            sb.append(new String(bytes, StandardCharsets.UTF_8));
        }
        callback.onFinished(sb.toString().getBytes(StandardCharsets.UTF_8));
    }
}
