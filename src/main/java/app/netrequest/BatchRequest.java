/*
 * Sends a batch upload whose data is the JSON array in items, not params. build wraps the array in
 * the common envelope from PayloadBuilder and encodes it with the transport, which must implement
 * Netty.IEncoder.
 */
package app.netrequest;

import com.jd.security.norbelor.eva.net.Netty;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 批量上报请求
 *
 */
public final class BatchRequest extends Request2 {

    // ============================================================================================
    //   Public Variables
    // ============================================================================================

    public JSONArray items;

    // ============================================================================================
    //   Override Methods
    // ============================================================================================

    @Override
    public final String build() throws Throwable {
        // items is a JSONArray, so PayloadBuilder skips the meta ids, which it merges only into
        // JSONObject data; meta entries still reach the envelope root.
        JSONObject payload = PayloadBuilder.buildPayload(items, this.meta);
        return ((Netty.IEncoder) transport).encode(payload);
    }

}
