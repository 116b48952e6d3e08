/*
 * Receives the risky-apps result and appends the code, a colon and the payload to the builder
 * shared with the waiting request. It then counts the latch down to release that request.
 */
package app.security3;

import com.jd.security.tee.IMiSafetyDetectCallback;

import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;

public final class RiskAppsCallback extends IMiSafetyDetectCallback.DetectCallbackStub {

    public final TeeSession session;

    public final StringBuilder builder;

    public final CountDownLatch latch;

    public RiskAppsCallback(TeeSession teeSession, StringBuilder sb, CountDownLatch countDownLatch) {
        this.session = teeSession;
        this.builder = sb;
        this.latch = countDownLatch;
    }

    @Override // com.jd.security.tee.IMiSafetyDetectCallback
    public final void onDetectResult(int code, String result) {
        StringBuilder sb = this.builder;
        sb.append(code);
        sb.append(":");
        // Only a zero code has its JSON parsed; any other code appends the raw text.
        if (code == 0) {
            String packages;
            if (result.isEmpty()) {
                packages = "";
            } else {
                // Joins the reported package names with ';'
                StringBuilder sb2 = new StringBuilder();
                try {
                    JSONArray jSONArray = new JSONArray(result);
                    for (int i = 0; i < jSONArray.length(); i++) {
                        // Each entry must be an object with a packageName. For example, two
                        // entries a and b give a;b; with a trailing semicolon. On a parse error,
                        // the names gathered so far stay, followed by the message.
                        sb2.append(jSONArray.getJSONObject(i).getString("packageName"));
                        sb2.append(";");
                    }
                } catch (Exception e) {
                    sb2.append("result parse exception: ");
                    sb2.append(e.getMessage());
                }
                packages = sb2.toString();
            }
            sb.append(packages);
        } else {
            sb.append(result);
        }
        // The latch is counted down only after appending, so the waiting request reads a complete
        // string.
        this.latch.countDown();
    }
}
