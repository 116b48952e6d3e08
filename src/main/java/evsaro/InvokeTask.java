/*
 * Runs one asynchronous command on the manager's executor thread. The input is zero-terminated and
 * sent to HonorTz.invoke, which writes into an 8192-byte buffer, and the detector reports are then
 * added to that output. Command 0x10000 gets a pipe-joined text report written after the native
 * output in the same buffer. Other commands get a JSON object holding four report strings plus the
 * native output under "tee". A negative native result goes to onError, and no reports are built.
 */
package evsaro;

import com.jd.security.tee2.CcInvokeCallback;
import com.jd.security.tee2.CcManager;
import com.jd.security.tee2.CodecUtils;
import com.jd.security.ccc.honor.HonorTz;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import org.json.JSONObject;

import util.TextJoiner;

public final class InvokeTask implements Runnable {

    public final EvsaRoManager owner;
    public final CcManager.ResultCallback callback;
    public final int command;
    public final byte[] input;

    public InvokeTask(EvsaRoManager owner, CcManager.ResultCallback callback, int command, byte[] input) {
        this.owner = owner;
        this.callback = callback;
        this.command = command;
        this.input = input;
    }

    @Override
    public final void run() {
        var output = new byte[8192];
        byte[] request;

        if (input != null && input.length != 0) {
            // The request handed to the TEE is terminated by a zero byte
            request = CodecUtils.concatBytes(new byte[][]{input, new byte[]{0x0}});
        }
        else {
            request = input;
        }

        int out = 0;
        // When HonorTz is not initialized, out stays 0 and is treated as empty native output
        // rather than as a failure.
        if (HonorTz.initialized) {
            out = HonorTz.invoke(request, command, output);
        }

        CcInvokeCallback resultCallback = callback;

        if (out < 0) {
            resultCallback.onError(out, "invoke failure");
        }
        else {
            var detectors = owner.detectors;
            if (command == 0x10000) {
                var report = "";
                if (detectors != null) {
                    // The vendor index is used without a bounds check against the detector table.
                    var detectorSet = detectors[CcManager.getVendorIndexFromCommand(command)];
                    try {
                        // The first element carries a leading "|". If any report throws, the
                        // report stays empty.
                        var parts = new String[]{"|" + DetectorSet.deviceHealthReport(), DetectorSet.riskAppReport(),
                                detectorSet.touchReport(), DetectorSet.fraudReport(true)};

                        report = TextJoiner.joinWithPipe(parts);
                    } catch (Exception | Error e2) {
                        e2.getMessage();
                    }
                }

                var bytes = report.getBytes(StandardCharsets.UTF_8);
                if (out == 0) {
                    // With no native output, the text sent back is the raw input, then "|-1|-1",
                    // then the report.
                    var sep = "|-1|-1".getBytes(StandardCharsets.UTF_8);
                    bytes = CodecUtils.concatBytes(new byte[][]{input, sep, bytes});
                }

                // Truncates so the total never exceeds 8192 bytes; for example, with out at 8000
                // and a 500-byte report, only 192 bytes are copied.
                var count = Math.min(bytes.length, 0x2000 - out);
                System.arraycopy(bytes, 0, output, out, count);
                resultCallback.onFinished(Arrays.copyOfRange(output, 0, out + count));
            }
            else {
                // If detectors is null, the object holds only the "tee" entry.
                var jsonObject = new JSONObject();
                if (detectors != null) {
                    var detectorSet = detectors[CcManager.getVendorIndexFromCommand(command)];
                    jsonObject = new JSONObject();
                    try {
                        jsonObject.put("DeviceHealth", DetectorSet.deviceHealthReport());
                        jsonObject.put("PreFraudApp", DetectorSet.riskAppReport());
                        jsonObject.put("TouchDetect", detectorSet.touchReport());
                        jsonObject.put("FraudDetect", DetectorSet.fraudReport(false));
                    } catch (Exception | Error er) {
                        er.getMessage();
                    }
                }

                // out is non-negative here; 0 gives an empty "tee" string.
                var tee = Arrays.copyOfRange(output, 0, Math.min(out, 0x2000));
                try {
                    jsonObject.put("tee", Base64.getUrlEncoder().encodeToString(tee));
                } catch (Exception e12) {
                    e12.getMessage();
                }
                resultCallback.onFinished(jsonObject.toString().getBytes(StandardCharsets.UTF_8));
            }
        }

    }
}
