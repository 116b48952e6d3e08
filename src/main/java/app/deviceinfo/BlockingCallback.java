/*
 * Lets a caller block on a CountDownLatch until an asynchronous CcInvokeCallback finishes. On
 * success the bytes are left in results[0]; on error the latch is released and results[0] is left
 * as it was.
 */
package app.deviceinfo;

import com.jd.security.tee2.CcInvokeCallback;

import java.util.concurrent.CountDownLatch;

public final class BlockingCallback implements CcInvokeCallback {
    public final byte[][] results;
    public final CountDownLatch latch;

    public BlockingCallback(byte[][] results, CountDownLatch latch) {
        this.results = results;
        this.latch = latch;
    }

    @Override
    public final void onFinished(byte[] bytes) {
        results[0] = bytes;
        latch.countDown();
    }

    @Override
    public final void onError(int i, String s) {
        latch.countDown();
    }
}
