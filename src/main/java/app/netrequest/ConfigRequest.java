/*
 * Builds the request that fetches dynamic configuration from the path set in the constructor.
 * build starts from the common envelope and sets keys "0", "12" and "13" depending on
 * DynamicConfig.isDynEnabled(). It then records skipSign from "12" and encodes the result with the
 * transport, which must implement Netty.IEncoder. SecureWaitingEncoder reads skipSign back when it
 * decodes the reply.
 */
package app.netrequest;

import android.text.TextUtils;

import com.jd.security.norbelor.eva.net.Netty;

import app.guard.DynamicConfig;

import org.json.JSONObject;

/**
 * 拉取动态配置的请求
 *
 */
public final class ConfigRequest extends Request2 {

    // ============================================================================================
    //   Public Variables
    // ============================================================================================

    /**
     * 是否跳过签名机制
     */
    public boolean skipSign = true;

    // ============================================================================================
    //   赋值默认的请求属性
    // ============================================================================================

    public ConfigRequest() {
        this.path = "api/v1/norbelor/config";
        this.host = "";
    }

    // ============================================================================================
    //   Override Methods
    // ============================================================================================

    @Override
    public final String build() throws Throwable {
        JSONObject payload = PayloadBuilder.buildPayload(this.params, this.meta);
        if (DynamicConfig.isDynEnabled()) {
            payload.put("12", "");
            payload.put("13", "");
        } else {
            payload.put("0", "");
            payload.put("12", "");
            payload.put("13", "1");
        }
        try {
            // Both branches above store an empty string under "12", so this comparison sets
            // skipSign to true; if the read throws, skipSign keeps its previous value.
            skipSign = TextUtils.equals("", payload.optString("12", ""));
        } catch (Throwable ignore) {

        }

        return ((Netty.IEncoder) transport).encode(payload);
    }

}
