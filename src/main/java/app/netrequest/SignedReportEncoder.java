/*
 * Transport for report requests that encrypts the payload with PayloadBuilder.encodePayload. When
 * UmidManager is enabled, it posts the payload with a signature over the body's digest joined to
 * the guard's salt. shouldRetry asks for another attempt when a 418 arrives for a request with
 * skipSign set, and fallbackBody then waits and rebuilds. onResponse separates launch and waiting
 * replies from plain success. It casts the request to ReportRequest wherever it reads skipSign.
 */
package app.netrequest;

import android.text.TextUtils;

import com.jd.lib.productdetail.core.engine.PathJoiner;
import com.jd.lib.ttt.page.utils.BabelStartupTasks;
import com.jd.security.norbelor.NetworkParamsBridge;
import com.jd.security.norbelor.eva.net.Netty;
import com.jd.security.norbelor.eva.net.common.NetUtil;

import digest.FileDigest;

import app.dlb.UmidManager;

import app.download.CommonUtils;

import app.guard.GuardSigner;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONObject;

import appcontext.AppContextProvider;

/**
 * 签名上报的 encoder
 *
 */
public final class SignedReportEncoder extends Transport implements Netty.IEncoder {

    // ============================================================================================
    //   Override Methods
    // ============================================================================================

    @Override
    public final String encode(final JSONObject json) throws Throwable {
        return PayloadBuilder.encodePayload(json);
    }

    @Override
    public final String send(final String body) throws Throwable {
        // Same URL rule as the base send: path loses a leading slash, and host and path must be
        // non-null.
        String url = BabelStartupTasks.concat(
                this.request.host.endsWith("/") ? this.request.host : PathJoiner.join(new StringBuilder(), this.request.host, ""),
                this.request.path.startsWith("/") ? this.request.path.substring(1) : this.request.path);
        if (UmidManager.isEnabled()) {
            // 生成network的签名
            String sign = null;
            String data;
            // An empty body gives an empty digest. An encoding failure is logged and also leads to
            // an empty prefix below.
            if (!TextUtils.isEmpty(body)) {
                try {
                    data = FileDigest.digest(body.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    CommonUtils.logException(e);
                    data = null;
                }
            } else {
                data = "";
            }
            // The signed string starts with the digest, or "" when none was produced, followed by
            // "&".
            StringBuilder builder = androidx.appcompat.view.menu.b_2.d(!TextUtils.isEmpty(data) ? data : "", "&");
            String salt;
            // The salt comes from GuardSigner only when NetworkParamsBridge has a guard;
            // otherwise, or on failure, it stays null.
            if (NetworkParamsBridge.getGuard() != null) {
                try {
                    salt = GuardSigner.getSalt();
                } catch (Throwable ignore) {
                    salt = null;
                }
            } else {
                salt = null;
            }
            // StringBuilder.append writes the text "null" for a null salt, so the signed bytes are
            // then the digest, "&" and "null".
            byte[] a2 = builder.append(salt).toString().getBytes();
            GuardSigner is = NetworkParamsBridge.getGuard();
            if (is != null) {
                try {
                    // A failed or missing signer leaves sign null, and the post still goes out
                    // with whatever headers the map holds.
                    sign = is.sign(a2);
                } catch (Throwable ignore) {

                }
            }
            HashMap headers = AppContextProvider.createMap("", sign);
            // 用签名方式发送
            NetUtil.RequestOptions options = new NetUtil.RequestOptions();
            // Headers are attached only when the map has entries.
            if (!headers.isEmpty()) {
                options.headers = headers;
            }
            return NetUtil.post(url, body.getBytes("UTF-8"), options);
        }

        // 用非签名方式发送
        NetUtil.RequestOptions options = new NetUtil.RequestOptions();
        // Without UmidManager enabled, the body is posted with default options and no signature
        // header.
        return NetUtil.post(url, body.getBytes("UTF-8"), options);
    }

    @Override
    public final boolean shouldRetry(final String jsonResp) {
        try {
            JSONObject root = new JSONObject(jsonResp);
            // 418 且跳过签名时重试
            JSONObject data = root.optJSONObject("");
            if (data != null
                    && 418 == data.optInt("code")
                    && ((ReportRequest) this.request).skipSign) {
                return true;
            }
        } catch (Throwable ignore) {

        }
        return false;
    }

    @Override
    public final String fallbackBody() throws Throwable {
        // Blocks the calling thread for 3000 ms before the second attempt.
        Thread.sleep(3 * 1000);
        // 返回一个第二次的请求
        return send(this.request.build());
    }

    @Override
    public final void onResponse(final String responseStr) {
        Netty.IListener l = this.request.listener;
        try {
            JSONObject root = new JSONObject(responseStr);
            int code = root.optInt("code");
            if (code == 200) {
                JSONObject data = root.optJSONObject("data");
                // Example: {"code":200,"msg":"waiting","data":{"launchid":""}} is passed on as
                // onResponse(200, null).
                if (data != null
                        && data.has("launchid")
                        && TextUtils.equals("", data.optString("launchid"))
                        && TextUtils.equals("waiting", root.optString("msg", ""))) {
                    l.onResponse(code, null);
                    return;
                }
            }
            if (code == 200) {
                JSONObject data = root.optJSONObject("data");
                // While skipSign is set, any launchid in a 200 reply, whatever its value, is also
                // passed on without data. The cast is reached only when launchid is present.
                if (data != null
                        && data.has("launchid")
                        && ((ReportRequest) this.request).skipSign) {
                    l.onResponse(code, null);
                    return;
                }
            }
            if (200 == root.optInt("code")) {
                // The listener gets null when a 200 reply has no "data" object.
                l.onSuccess(root.optJSONObject("data"));
            } else {
                l.onFailed("[Netty] response failed: code(" + root.optInt("code")
                        + ") msg(" + root.optString("msg") + ")");
            }
        } catch (Throwable exp) {
            l.onFailed("[Netty] internal error: " + exp.getMessage());
        }
    }

}
