/*
 * Sends params in the common envelope with "0" and "12" set to empty strings and "13" set to "1".
 * The result is encoded with the transport, which must implement Netty.IEncoder.
 */
package app.netrequest;

import com.jd.security.norbelor.eva.net.Netty;

import org.json.JSONObject;

/**
 * 带标识的请求
 *
 */
public final class FlaggedRequest extends Request2 {

    // ============================================================================================
    //   Override Methods
    // ============================================================================================

    @Override
    public final String build() throws Throwable {
        JSONObject payload = PayloadBuilder.buildPayload(this.params, this.meta);
        payload.put("0", "");
        payload.put("12", "");
        // These puts run after buildPayload, so they replace any value that meta entries wrote
        // under the same keys.
        payload.put("13", "1");
        return ((Netty.IEncoder) transport).encode(payload);
    }

}
