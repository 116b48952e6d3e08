/*
 * Receives the touch detection result and appends the code, a colon and 1, 0 or -1 to the builder
 * shared with the waiting request. It counts the latch down in finally, so the request is released
 * even when parsing fails.
 */
package app.security3;

import com.jd.security.tee.IMiSafetyDetectCallback;

import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public final class TouchDetectCallback extends IMiSafetyDetectCallback.DetectCallbackStub {

    public final StringBuilder builder;

    public final CountDownLatch latch;

    public TouchDetectCallback(StringBuilder sb, CountDownLatch countDownLatch) {
        this.builder = sb;
        this.latch = countDownLatch;
    }

    @Override // com.jd.security.tee.IMiSafetyDetectCallback
    public final void onDetectResult(int code, String result) {
        StringBuilder sb = this.builder;
        sb.append(code);
        sb.append(":");
        CountDownLatch latch = this.latch;
        try {
            // Code 0 gives 1 only if the JSON has result set to true, and a missing key gives 0.
            // Any nonzero code gives -1 without reading the text. Malformed JSON appends the
            // exception message and the raw response instead.
            sb.append(code == 0 ? new JSONObject(result).optBoolean("result", false) ? "1" : "0" : "-1");
        } catch (Exception e) {
            e.getMessage();
            sb.append(e.getMessage()).append(", response is ").append(result);
        } finally {
            latch.countDown();
        }
    }
}
