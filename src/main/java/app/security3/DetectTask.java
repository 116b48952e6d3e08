/*
 * Runs one asynchronous detect command on the executor thread while holding the static LOCK, then
 * hands the resulting bytes or an error to the result callback. Before querying, it records the
 * time since the previous call for the same vendor index and stamps the new time. Command 65536
 * returns the text mi| followed by the caller's data and the collected results. Command 196608
 * returns a report whose keys are prefixed mi, and any other command returns the report without a
 * prefix.
 */
package app.security3;

import com.jd.security.tee2.CcInvokeCallback;
import com.jd.security.tee2.CcManager;
import com.jd.security.tee2.CodecUtils;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class DetectTask implements Runnable {

    public final XiaomiSecurityCc cc;

    public final CcManager.ResultCallback callback;

    public final int command;

    public final byte[] data;

    public DetectTask(XiaomiSecurityCc xiaomiSecurityCc, CcManager.ResultCallback callback, int command, byte[] data) {
        this.cc = xiaomiSecurityCc;
        this.callback = callback;
        this.command = command;
        this.data = data;
    }

    @Override // java.lang.Runnable
    public final void run() {
        XiaomiSecurityCc xiaomiSecurityCc = this.cc;
        CcInvokeCallback ccInvokeCallback = this.callback;
        int command = this.command;
        byte[] data = this.data;
        synchronized (XiaomiSecurityCc.LOCK) {
            try {
                long currentTimeMillis = System.currentTimeMillis();
                int vendorIndexFromCommand = CcManager.getVendorIndexFromCommand(command);
                long[] invokeTimes = xiaomiSecurityCc.invokeTimes;
                // Elapsed is measured from the last call with the same vendor index, or from init
                // for the first call. For example, a stamp of 1000 and a call at 4500 pass 3500 to
                // touch detection.
                long elapsed = currentTimeMillis - invokeTimes[vendorIndexFromCommand];
                invokeTimes[vendorIndexFromCommand] = currentTimeMillis;
                byte[] result;
                if (command == 65536) {
                    String collectAll = xiaomiSecurityCc.session.collectAll(elapsed);
                    Charset charset = StandardCharsets.UTF_8;
                    result = CodecUtils.concatBytes(new byte[][]{"mi|".getBytes(charset), data, collectAll.getBytes(charset)});
                } else {
                    result = command == 196608 ? xiaomiSecurityCc.session.buildReport(elapsed, "mi").toString().getBytes(StandardCharsets.UTF_8)
                            : xiaomiSecurityCc.session.buildReport(elapsed, "").toString().getBytes(StandardCharsets.UTF_8);
                }
                ccInvokeCallback.onFinished(result);
            } catch (Exception e) {
                // Any failure, including a vendor index outside the array, becomes error -65536
                // carrying the exception message.
                ccInvokeCallback.onError(-65536, "Error in doInvoke: " + e.getMessage());
            }
        }
    }
}
