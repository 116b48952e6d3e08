/*
 * Runs the post-process batch: a freshness command with no parameters, then commands 0x00010000 to
 * 0x00010007, each given the same payload. The results are joined into one byte reply that starts
 * with "oppo|" and the payload.
 */
package app.sandbox;

import com.jd.security.tee2.CcManager;
import com.jd.security.tee2.CodecUtils;
import com.jd.security.tee2.LocationReporter;
import com.jd.security.tee.IPAInterface;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class PostProcessTask implements Runnable {

    public final OppoSandboxCc sandbox;
    public final byte[] payload;
    public final IPAInterface pa;
    public final CcManager.ResultCallback callback;

    public PostProcessTask(final OppoSandboxCc sandbox, final byte[] payload, final IPAInterface pa, final CcManager.ResultCallback callback) {
        this.sandbox = sandbox;
        this.payload = payload;
        this.pa = pa;
        this.callback = callback;
    }

    @Override
    public final void run() {
        final int[] cmds = new int[9];
        cmds[0] = 1; // FRESHNESS_COMMAND
        for (int i = 0; i < 8; i++) {
            cmds[i + 1] = 0x00010000 + i;
        }
        final byte[][] params = new byte[9][];
        params[0] = new byte[0];
        Arrays.fill(params, 1, params.length, payload);
        // invokeBatch returns either all nine results or an empty array, so a zero length marks
        // failure.
        final byte[][] results = sandbox.invokeBatch(cmds, params, pa);
        if (results.length == 0) {
            callback.onError(-0x10000, "failed to invokeBatch POST_PROCESS_COMMAND");
            return;
        }

        final byte[] sep = "|".getBytes(StandardCharsets.UTF_8);
        final byte[] header = "oppo|".getBytes(StandardCharsets.UTF_8);

        final byte[] body = CodecUtils.concatBytes(results);
        // The location result is appended only when isFirstForVendor sees a change for this
        // vendor. For example, the reply is "oppo|P|R|L" the first time and "oppo|P|R" on a repeat
        // with the same location, where R is the nine results joined with no separator.
        final byte[] bytes = CodecUtils.concatBytes(
                SandboxBridge.isFirstForVendor(0x00010000)
                        ? new byte[][]{header, payload, sep, body, sep, LocationReporter.lastResult.getBytes(StandardCharsets.UTF_8)}
                        : new byte[][]{header, payload, sep, body}
        );
        final String hexBytes = Integer.toHexString(0x00010000);
        final String result = new String(bytes);
        callback.onFinished(bytes);

    }
}
