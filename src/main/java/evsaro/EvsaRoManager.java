/*
 * Serves the ICc entry points by combining native calls through HonorTz with a table of
 * DetectorSet instances. Synchronous calls go straight to HonorTz.invoke, except commands 0x20200
 * and 0x30200, which are answered with a touch report. Asynchronous calls queue an InvokeTask on a
 * single-thread executor. Synchronous results take the form "0x<hex code>|<body>", where code 0
 * means success.
 */
package evsaro;

import android.content.Context;

import com.jd.security.tee2.CcCallback;
import com.jd.security.tee2.CcManager;
import com.jd.security.tee2.CodecUtils;
import com.jd.security.tee2.ICc;
import com.jd.security.ccc.honor.HonorTz;
import com.jd.taronative.api.MultiActionTask;

import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class EvsaRoManager implements ICc {

    public static final Object LOCK = new Object();
    /**
     * One worker runs tasks in submission order, with at most 100 waiting. When the queue is full,
     * execute throws RejectedExecutionException, which is reported through the callback as -65524.
     */
    public final ThreadPoolExecutor executor =
            new ThreadPoolExecutor(1, 1, 0L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(100));
    public final DetectorSet[] detectors;

    public EvsaRoManager() {
        // Each constructor call overwrites the static detectors, so the shared ones come from the
        // seventh set, while each set keeps and starts its own touch detector.
        this.detectors = new DetectorSet[7];
        for (int i = 0; i < 7; i++) {
            this.detectors[i] = new DetectorSet();
        }
    }

    @Override
    public final void initAsync(CcCallback callback, String request, Context context) {
        try {
            var task = new MultiActionTask(request, callback);
            executor.execute(task);
        } catch (Exception e) {
            callback.onError(-65524, e.getMessage());
        }
    }

    @Override
    public final String getVersion(Context context) {
        // Formats the version in hex; for example, version 18 gives "0x12".
        return !HonorTz.supported ? "0xffffffff" : "0x" + Integer.toHexString(HonorTz.version());
    }

    @Override
    public final boolean isSupported(Context context) {
        return HonorTz.supported || isReady();
    }

    @Override
    public final String invokeSync(int command, byte[] data) {
        // Every command other than these two goes to the native call.
        if (command != 0x20200 && command != 0x30200) {
            if (!HonorTz.initialized) {
                // -16777215 prints as "0x ff000001" without the space, that is "0xff000001|", with
                // an empty body.
                return "0x" + Integer.toHexString(-16777215) + "|";
            }

            var output = new byte[0x2000];
            var request = data;
            if (data != null && data.length != 0) {
                // Non-empty input is zero-terminated before it is sent, as InvokeTask also does.
                request = CodecUtils.concatBytes(new byte[][]{data, new byte[]{0}});
            }

            var length = HonorTz.invoke(request, command, output);
            if (length <= 0) {
                // A negative length prints as two's-complement hex, so -1 gives "0xffffffff|". A
                // length of 0 gives "0x0|" with an empty body.
                return "0x" + Integer.toHexString(length) + "|";
            }

            // The output is cut to the returned length, capped at the 8192-byte buffer, and
            // URL-safe Base64 encoded with padding.
            return "0x0|"
                    + Base64.getUrlEncoder().encodeToString(Arrays.copyOfRange(output, 0, Math.min(length, 8192)));
        }

        // Vendor indexes are offset by 3 into the detector table; only the upper bound is checked
        // below.
        var index = 3 + CcManager.getVendorIndexFromCommand(command);
        if (!isReady()) {
            return "0x" + Integer.toHexString(-16777215) + "|";
        }

        if (index >= detectors.length) {
            // With 7 sets, any index from 7 up gets -65526, which prints as "0xffff000a|".
            return "0x" + Integer.toHexString(-65526) + "|";
        }

        return "0x0|" + detectors[index].touchReport();
    }

    @Override
    public final void invokeAsync(CcManager.ResultCallback callback, int command, byte[] data) {
        // Reports the error directly and queues nothing.
        if (!isInitSuccess()) {
            callback.onError(-65529, "the environment is not initialized");
        }
        else {
            try {
                var task = new InvokeTask(this, callback, command, data);
                executor.execute(task);
            }
            catch (Exception e) {
                callback.onError(-65524, e.getMessage());
            }

        }
    }

    @Override
    public final boolean isInitSuccess() {
        return HonorTz.supported == HonorTz.initialized && (this.isReady() || HonorTz.initialized);
    }

    /**
     * Only the first set's touch detector is examined, together with the two static detectors
     * shared by all sets.
     */
    public final boolean isReady() {
        var ready = false;
        var sets = this.detectors;
        if (sets != null) {
            var first = sets[0];
            if (DetectorSet.deviceHealthDetect != null || DetectorSet.riskAppDetect != null
                    || first.touchDetect != null) {
                ready = true;
            }
        }
        return ready;
    }

    @Override
    public final void onBackToForeground() {
        // Nothing to refresh when the app returns to the foreground
    }
}
