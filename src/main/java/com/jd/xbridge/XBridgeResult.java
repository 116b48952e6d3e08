package com.jd.xbridge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One answer of the bridge to a page call: status (success/fail), the call's id, the data and
 * the reason of a failure.
 */
public final class XBridgeResult {
    public final String status;
    public final String callbackId;
    public final Object data;
    public final String msg;

    public XBridgeResult(String status, String callbackId, Object data, String msg) {
        this.status = status;
        this.callbackId = callbackId;
        this.data = data;
        this.msg = msg;
    }

    /** The answer as the page reads it: {status, msg, data, callBackId}. */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("status", status == null ? "" : status);
            json.put("msg", msg == null ? "" : msg);
            json.put("data", data == null ? "" : data);
            json.put("callBackId", callbackId == null ? "" : callbackId);
        } catch (JSONException ignored) {
        }
        return json.toString();
    }
}
