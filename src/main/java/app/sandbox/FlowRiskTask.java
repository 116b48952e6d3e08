package app.sandbox;

import com.jd.security.tee2.CcManager;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Task to execute a batch of security detection commands.
 * Aggregates multiple check results into a single JSON response.
 */
public final class FlowRiskTask implements Runnable {
    public final int commandId;
    public final byte[] data;
    public final CcManager.ResultCallback callback;
    public final SandboxCc sandboxCc;

    public FlowRiskTask(SandboxCc sandboxCc, int id, byte[] data, CcManager.ResultCallback callback) {
        this.sandboxCc = sandboxCc;
        this.commandId = id;
        this.data = data;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Prepare the list of commands to execute
        int[] commandIds = new int[6];
        commandIds[0] = 1; // Freshness check command
        commandIds[1] = this.commandId;
        // The five checks use consecutive IDs starting at commandId; for 0x20000 they are 0x20000
        // to 0x20004.
        commandIds[2] = this.commandId + 1;
        commandIds[3] = this.commandId + 2;
        commandIds[4] = this.commandId + 3;
        commandIds[5] = this.commandId + 4;

        byte[][] commandData = new byte[6][];
        // The freshness command gets an empty payload, while the other five all share the caller's
        // array.
        commandData[0] = new byte[0];
        for (int i = 1; i < commandIds.length; i++) {
            commandData[i] = this.data;
        }

        // Execute the batch request
        byte[][] results = SandboxCc.invokeBatch(commandIds, commandData);

        // Parse the results into a JSON object
        if (results.length != 6) {
            // A single failed or timed-out command empties the whole batch result, so no partial
            // JSON is built.
            this.callback.onError(-65536, "failed to invokeBatch 0x" + Integer.toHexString(this.commandId));
        } else {
            JSONObject jsonResponse = new JSONObject();
            try {
                // Names map to commandIds by position, so results[0] is freshness and results[1]
                // is the commandId result. Keep both arrays in the same order.
                String[] fieldNames = {
                        "freshness", "flowAppRisk", "flowToolRisk",
                        "flowFraudRisk", "flowDeviceFeature", "flowAppRiskExtra"
                };
                for (int i = 0; i < fieldNames.length; i++) {
                    // Results are returned as string representations of integers
                    String valStr = new String(results[i], StandardCharsets.UTF_8);
                    int valInt = Integer.parseInt(valStr);
                    jsonResponse.put(fieldNames[i], valInt);
                }
            } catch (Exception e) {
                this.callback.onError(-65536, "json construction exception: " + e.getMessage());
                return;
            }
            // Return the JSON string encoded in UTF-8
            this.callback.onFinished(jsonResponse.toString().getBytes(StandardCharsets.UTF_8));
        }
    }
}
