/*
 * Transport that encrypts the payload through a native bridge call, posts it with extra headers
 * and parses a plain JSON reply. encode refuses to run until the guard from NetworkParamsBridge
 * reports itself initialized. send builds the URL from the request's host and path, and onResponse
 * maps code 200 to success with the "data" object. No reply triggers a retry.
 */
package app.netrequest;

import com.jd.lib.productdetail.core.engine.PathJoiner;
import com.jd.lib.ttt.page.utils.BabelStartupTasks;
import com.jd.security.norbelor.NetworkParamsBridge;
import com.jd.security.norbelor.core.Bridge;
import com.jd.security.norbelor.eva.net.Netty;
import com.jd.security.norbelor.eva.net.common.NetUtil;

import app.guard.DynamicConfig;

import norbelor.init.GuardInitializer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class EncryptedJsonEncoder extends Transport implements Netty.IEncoder {

    @Override
    public final String encode(final JSONObject json) throws Throwable {
        String jsonStr = json.toString();
        Map<String, String> configs = DynamicConfig.configs;
        GuardInitializer nativeGuard = NetworkParamsBridge.getGuard();
        boolean isInit = false;
        if (null != nativeGuard) {
            try {
                isInit = nativeGuard.isInitialized();
            } catch (Throwable exp) {
                // ignore
            }
        }
        // A null guard, or an isInitialized call that throws, leaves isInit false, so encode
        // throws before any bridge call is made.
        if (!isInit) {
            throw new Exception("NorbeLor not init, call NorbeLor.init first.");
        }
        String result = null;
        if (null != jsonStr) {
            // The JSON text is passed as default-charset bytes together with two fixed arguments;
            // a null return aborts with an exception.
            Object[] results = Bridge.entry(0x68, new Object[]{jsonStr.getBytes(), 1, "2"});
            if (null == results) {
                throw new Exception("NorbeLor crypto internal error.");
            }
            // Only a String in the first slot is accepted. Any other type leaves result null, and
            // an empty array throws here.
            Object resultObj = results[0];
            if (resultObj instanceof String) {
                result = (String) resultObj;
            }
        }
        return result;
    }

    @Override
    public final String send(final String body) throws Throwable {
        // A leading slash is dropped from path, so "/api/x" becomes "api/x". The host is used as
        // is only when it already ends with a slash. Host and path must be non-null.
        String url = BabelStartupTasks.concat(
                request.host.endsWith("/") ? request.host : PathJoiner.join(new StringBuilder(), request.host, ""),
                request.path.startsWith("/") ? request.path.substring(1) : request.path);
        HashMap headers = androidx.collection.h.d("Authorization", "", "appkey", "123456");
        NetUtil.RequestOptions options = new NetUtil.RequestOptions();
        // The map is attached as headers only when it has entries; otherwise the post uses default
        // options.
        if (!headers.isEmpty()) {
            options.headers = headers;
        }
        return NetUtil.post(url, body.getBytes("UTF-8"), options);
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
        Netty.IListener l = request.listener;
        try {
            JSONObject jsonResp = new JSONObject(responseStr);

            int code = jsonResp.optInt("code");
            JSONObject data = jsonResp.optJSONObject("data");

            if (200 == code) {
                // data is null when the reply has no "data" object, and the listener receives that
                // null.
                l.onSuccess(data);
            } else {
                // optInt gives 0 when "code" is missing, so such replies are reported as failures
                // with code(0).
                l.onFailed("[Netty] response failed: code(" + jsonResp.optInt("code")
                        + ") msg(" + jsonResp.optString("msg") + ")");
            }
        } catch (Throwable exp) {
            l.onFailed("[Netty] internal error: " + exp.getMessage());
        }
    }

}
