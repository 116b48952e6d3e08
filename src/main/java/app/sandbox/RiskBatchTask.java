/*
 * Collects the risk signals for a command family. It sends one freshness command plus 17
 * consecutive commands from the given base, all with the same payload. Each result is stored as an
 * integer under a fixed key in a JSON object, which is returned as UTF-8 bytes.
 */
package app.sandbox;

import com.jd.security.tee2.CcManager;
import com.jd.security.tee2.LocationReporter;
import com.jd.security.tee.IPAInterface;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public final class RiskBatchTask implements Runnable {
    public final OppoSandboxCc sandbox;
    public final byte[] payload;
    public final IPAInterface pa;
    public final CcManager.ResultCallback callback;
    public final int command;

    public RiskBatchTask(final int cmd, final CcManager.ResultCallback callback, final IPAInterface pa, final OppoSandboxCc sandbox, final byte[] payload) {
        this.sandbox = sandbox;
        this.payload = payload;
        this.command = cmd;
        this.pa = pa;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Build batch: freshness + measure 17 items
        final int[] ccCmds = new int[18];
        final byte[][] batchPayload = new byte[18][];
        ccCmds[0] = 1; // FRESHNESS_COMMAND
        batchPayload[0] = payload;
        for (int i = 1; i < 18; i++) {
            // For command 0x00030000, slots 1 to 17 hold commands 0x00030000 through 0x00030010.
            ccCmds[i] = command + i - 1;
            batchPayload[i] = payload;
        }
        final byte[][] batchResult = sandbox.invokeBatch(ccCmds, batchPayload, pa);
        if (batchResult.length != 18) {
            callback.onError(-0x10000, "failed to invokeBatch 0x" + Integer.toHexString(command));
            return;
        }
        // Assemble JSON result
        final JSONObject sum = new JSONObject();
        try {
            // Replies for 0x00030000 lack this field.
            if (command == 0x00020000) {
                sum.put("source", "oppo-sandbox");
            }
            final String[] keys = {
                    "freshness", "OppoAccessibilityFunction", "OppoScreenControlRisk",
                    "OppoAdbMode", "OppoHookRisk", "OppoSecureRisk",
                    "OppoRecentAppRisk", "OppoRecentAppRiskExtra", "OppoSimCardStatus",
                    "OppoUSBStatus", "OppoCallForwardingIndicator", "OppoScreenShareRisk",
                    "OppoFloatWindowStatus", "OppoSuspiciousCall", "OppoDangerousLink",
                    "OppoMinorRecognition", "OppoContactLeak", "OppoPhotoLeak", "OppoIsAppHooked"
            };
            // Results map to keys by position, so slot 0 is "freshness" and slot 5 is
            // "OppoSecureRisk". The array has 19 keys, but this loop reaches only the first 18.
            for (int i = 0; i < batchResult.length; i++) {
                // 无法解析时按 0 处理
                int value = 0;
                try {
                    value = Integer.parseInt(new String(batchResult[i], StandardCharsets.UTF_8));
                } catch (NumberFormatException ignored) {
                }
                sum.put(keys[i], value);
            }
            // Slot 5 packs two values: bit 0 goes to "OppoIsAppHooked" and the higher bits replace
            // "OppoSecureRisk". For example, 5 gives 2 and 1. If the slot does not parse, both
            // become 0.
            int secCode = 0;
            try {
                secCode = Integer.parseInt(new String(batchResult[5], StandardCharsets.UTF_8));
            } catch (NumberFormatException ignored) {
            }
            sum.put("OppoSecureRisk", secCode >> 1);   // bit1+
            sum.put("OppoIsAppHooked", secCode & 1); // bit0 = 是否被hook
            // The location result is included only when it has changed since this vendor's last
            // report.
            if (SandboxBridge.isFirstForVendor(command)) {
                sum.put("OppoLocationVerify", LocationReporter.lastResult);
            }
        } catch (JSONException e) {
            callback.onError(-0x10000, "json construction exception: " + e.getMessage());
        }
        Integer.toHexString(command);
        sum.toString();
        callback.onFinished(sum.toString().getBytes(StandardCharsets.UTF_8));
    }
}
