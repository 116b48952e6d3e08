package app.sandbox;

import com.jd.security.tee2.CcManager;

import java.nio.charset.StandardCharsets;

/**
 * Task that runs ten consecutive command IDs with the same payload
 * and returns their results concatenated.
 */
public final class ConcatInvokeTask implements Runnable {
    public final int commandId;
    public final byte[] data;
    public final CcManager.ResultCallback callback;
    public final SandboxCc sandboxCc;

    public ConcatInvokeTask(SandboxCc sandboxCc, int id, byte[] data, CcManager.ResultCallback callback) {
        this.sandboxCc = sandboxCc;
        this.commandId = id;
        this.data = data;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Prepare a batch of 10 identical commands with sequential IDs
        int count = 10;
        int[] commandIds = new int[count];
        byte[][] commandData = new byte[count][];

        for (int i = 0; i < count; i++) {
            // IDs run from commandId to commandId + 9; for 0x50000 that is 0x50000 to 0x50009.
            commandIds[i] = this.commandId + i;
            commandData[i] = this.data;
        }

        // Execute batch
       byte[][] results = SandboxCc.invokeBatch(commandIds, commandData);

        // Any failure or timeout in the batch yields an empty array, so nothing is concatenated.
        if (results.length != count) {
            this.callback.onError(-65536, "failed to invokeBatch 0x" + Integer.toHexString(this.commandId));
        } else {
            // Concatenate all results
            StringBuilder concatenated = new StringBuilder();

            for (int i = 0; i < results.length; i++) {
                // Parts are joined in command ID order with no separator, so they cannot be split
                // apart again without knowing their lengths.
                concatenated.append(new String(results[i], StandardCharsets.UTF_8));
            }
            // Return all parts as a single byte array (concatenated string)
            this.callback.onFinished(concatenated.toString().getBytes(StandardCharsets.UTF_8));
        }
    }
}
