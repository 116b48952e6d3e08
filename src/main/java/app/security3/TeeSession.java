/*
 * Holds the connection state and the token for the vendor safety-detect service, and turns its
 * three callback-based checks into blocking calls. request starts one check with a callback that
 * appends to a shared builder and counts down a latch, then waits up to the timeout. buildReport
 * puts the three results into a JSON object under prefixed keys. collectAll joins them into one
 * string, with the device status in its formatted form. When no service is set, all three return
 * empty results without calling the service.
 */
package app.security3;

import com.jd.security.tee2.CodecUtils;
import com.jd.security.tee.IMiSafetyDetectServer;

import app.fendania.FendaNiaErrorHandler;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public final class TeeSession {

    /**
     * JSON text holding the package name, app id and app key. It is set at init and passed with
     * every check.
     */
    public String apiToken;

    /**
     * Set on connect and cleared on disconnect or binder death; it is checked before any call.
     */
    public IMiSafetyDetectServer detectService;

    /**
     * True once the bind succeeds or the service connects; isInitSuccess reads it.
     */
    public boolean connected;

    // Returns the index of the value in the array, or the array length if absent.
    public static int indexOf(String value, String[] values) {
        int i = 0;
        while (i < values.length && !value.equals(values[i])) {
            i++;
        }
        return i;
    }

    /**
     * Encodes each of the four states as its index in a fixed list. For example, locked,
     * unsupport, no root and Enforcing give 0411, followed by the counter and the challenge, each
     * after a pipe. An unknown value gives the list length, such as 4 for unlock_l1, and a missing
     * key stops the output at that point.
     */
    public static String formatDeviceStatus(JSONObject jSONObject) {
        StringBuilder sb = new StringBuilder();
        try {
            sb.append(indexOf(jSONObject.getString("unlock_l1"), new String[]{"locked", "unlocked", "unknown", "fail"}));
            sb.append(indexOf(jSONObject.getString("unlock_l2"), new String[]{"locked", "unlocked", "unknown", "fail", "unsupport"}));
            sb.append(indexOf(jSONObject.getString("root_l1"), new String[]{"root", "no root", "unknown", "fail"}));
            sb.append(indexOf(jSONObject.getString("selinux_l1"), new String[]{"Permissive", "Enforcing", "unknown", "fail"}));
            String string = jSONObject.getString("fr_counter_l1");
            sb.append("|");
            sb.append(string);
            String string2 = jSONObject.getString("challenge");
            sb.append("|");
            sb.append(string2);
        } catch (Exception unused) {
        }
        return sb.toString();
    }

    // type 0: device status, 1: risk apps, 2: touch detection
    public final String request(int type, boolean formatted, long elapsed, long timeoutMillis) {
        if (this.detectService == null) {
            return "";
        }
        CountDownLatch countDownLatch = new CountDownLatch(1);
        // Callbacks append their code and payload to this builder after its starting text.
        StringBuilder sb = androidx.appcompat.view.menu.a_2.c("1:");
        String apiToken = this.apiToken;
        try {
            // A type other than 0, 1 or 2 starts nothing, so the wait runs out and the timeout
            // result is returned.
            if (type != 0) {
                if (type != 1) {
                    if (type == 2) {
                        this.detectService.detectTouch(apiToken, elapsed, new TouchDetectCallback(sb, countDownLatch));
                    }
                } else {
                    this.detectService.getRiskApps(apiToken, new RiskAppsCallback(this, sb, countDownLatch));
                }
            } else {
                // A fresh random challenge is made for each call, and the formatted status echoes
                // it after the last pipe.
                String challenge = CodecUtils.randomHex(24);
                this.detectService.getDeviceStatus(apiToken, challenge, new DeviceStatusCallback(this, sb, formatted, countDownLatch));
            }
            // The latch also makes the builder written by the callback thread visible here. On
            // timeout the builder is ignored and 1:2000: is returned, while a failing call gives
            // 1:1001:.
            if (countDownLatch.await(timeoutMillis, TimeUnit.MILLISECONDS)) {
                return sb.toString();
            }
            return "1:2000:";
        } catch (Exception e) {
            e.getMessage();
            return "1:1001:";
        }
    }

    public final JSONObject buildReport(long elapsed, String prefix) {
        JSONObject jSONObject = new JSONObject();
        if (this.detectService == null) {
            return jSONObject;
        }
        try {
            // Each check waits up to one second in turn, so a report can take about three seconds.
            // Only touch detection is given the elapsed time.
            jSONObject.put(prefix.concat("DeviceStatus"), request(0, false, 0L, 1000L));
            jSONObject.put(prefix.concat("RiskApps"), request(1, false, 0L, 1000L));
            jSONObject.put(prefix.concat("TouchDetect"), request(2, false, elapsed, 1000L));
        } catch (Exception | Error e) {
            e.getMessage();
        }
        return jSONObject;
    }

    public final String collectAll(long elapsed) {
        if (this.detectService == null) {
            return "";
        }
        try {
            // The device status piece starts with a pipe and uses the colon-separated formatted
            // form. The three pieces are passed to joinWithPipe in this order.
            return FendaNiaErrorHandler.joinWithPipe(new String[]{"|" + request(0, true, 0L, 1000L), request(1, false, 0L, 1000L), request(2, false, elapsed, 1000L)});
        } catch (Exception | Error e) {
            e.getMessage();
            return "";
        }
    }
}
