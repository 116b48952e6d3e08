/*
 * Receives the device status result and appends the code plus either a formatted or a raw payload
 * to the builder shared with the waiting request. It then counts the latch down to release that
 * request.
 */
package app.security3;

import com.jd.security.tee.IMiSafetyDetectCallback;

import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public final class DeviceStatusCallback extends IMiSafetyDetectCallback.DetectCallbackStub {

    public final TeeSession session;

    public final StringBuilder builder;

    public final boolean formatted;

    public final CountDownLatch latch;

    public DeviceStatusCallback(TeeSession teeSession, StringBuilder sb, boolean formatted, CountDownLatch countDownLatch) {
        this.session = teeSession;
        this.builder = sb;
        this.formatted = formatted;
        this.latch = countDownLatch;
    }

    @Override // com.jd.security.tee.IMiSafetyDetectCallback
    public final void onDetectResult(int code, String result) {
        StringBuilder sb = this.builder.append(code);
        boolean empty = result.isEmpty();
        boolean formatted = this.formatted;
        // An empty result appends only the code and the separator. A nonzero code keeps the raw
        // text; for example, 5 and "busy" append 5#busy when not formatted.
        if (empty) {
            result = "";
        } else if (code == 0) {
            try {
                JSONObject data = new JSONObject(result).getJSONObject("data");
                if (formatted) {
                    result = TeeSession.formatDeviceStatus(data);
                } else {
                    result = data.toString();
                }
            } catch (Exception e) {
                // Malformed JSON, or JSON with no data object, keeps the raw text behind a marker
                // instead of failing the request.
                result = "json failure: ".concat(result);
            }
        }
        // The formatted form, which collectAll asks for, uses a colon as separator; the raw form,
        // which buildReport asks for, uses #.
        sb.append(formatted ? ":" : "#").append(result);
        this.latch.countDown();
    }
}
