/*
 * Reply handling for configuration requests. It sends the payload encrypted by
 * PayloadBuilder.encodePayload and decrypts the reply's "data" string when the request's skipSign
 * is set. A 200 reply whose message is "waiting", and codes 202 and 429, go to onResponse. Other
 * 200 replies go to onSuccess, and the rest go to onFailed.
 */
package app.netrequest;

import android.text.TextUtils;
import android.util.Base64;

import com.jd.security.norbelor.NetworkParamsBridge;
import com.jd.security.norbelor.eva.net.Netty;

import digest.FileDigest;

import org.json.JSONObject;

public final class SecureWaitingEncoder extends Transport implements Netty.IEncoder {
    // ============================================================================================
    //   Override Methods
    // ============================================================================================

    @Override
    public final String encode(final JSONObject json) throws Throwable {
        return PayloadBuilder.encodePayload(json);
    }

    @Override
    public final boolean shouldRetry(final String jsonResp) {
        return false;
    }

    @Override
    public final String fallbackBody() throws Throwable {
        return "";
    }

    @Override
    public final void onResponse(final String responseStr) {
        Netty.IListener l = this.request.listener;
        try {
            JSONObject root = new JSONObject(responseStr);
            int code = root.optInt("code");
            String dataStr = root.optString("data");
            JSONObject data;
            // The request must be a ConfigRequest; any other type throws here and is reported
            // through onFailed. When skipSign is false, the data string is parsed as plain JSON.
            if (((ConfigRequest) this.request).skipSign) {
                if (TextUtils.isEmpty(dataStr) || "{}".equals(dataStr)) {
                    dataStr = "{}";
                } else {
                    byte[] parsed = Base64.decode(dataStr, Base64.NO_WRAP);
                    parsed = FileDigest.unpack(NetworkParamsBridge.crypt(parsed));
                    dataStr = new String(parsed);
                }
            }
            // With skipSign false and no "data", dataStr is "" and this constructor throws, so the
            // reply ends in onFailed.
            data = new JSONObject(dataStr);

            // The condition needs code 200 and comes down to the message being "waiting", because
            // the launchid branch also requires that message. A null default makes a missing msg
            // compare unequal. Example: {"code":200,"msg":"waiting"} goes to onResponse(200,
            // data), while {"code":200,"msg":"ok"} reaches onSuccess.
            if (code == 200
                    && ((data.has("launchid") && TextUtils.equals("", data.optString("launchid")) && TextUtils.equals("waiting", root.optString("msg", "")))
                    || "waiting".equals(root.optString("msg", null)))) {
                l.onResponse(code, data);
            } else if (202 == code || 429 == code) {
                l.onResponse(code, data);
            } else {
                if (200 == root.optInt("code")) {
                    l.onSuccess(data);
                } else {
                    l.onFailed("[Netty] response failed: code(" + root.optInt("code") + ") msg(" + root.optString("msg") + ")");
                }
            }
        } catch (Throwable exp) {
            l.onFailed("[Netty] internal error: " + exp.getMessage());
        }
    }
}
