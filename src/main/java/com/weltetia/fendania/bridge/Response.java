package com.weltetia.fendania.bridge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer to one bridge request, sent back to the module as JSON. Status "0" is success,
 * "10" a function callback, anything else an error code.
 */
public class Response {

    public final String status;
    public final String callbackId;
    public final String callbackName;
    public final Object data;
    public final String msg;
    public final String type;

    public Response(String status, String callbackId, String callbackName, Object data, String msg) {
        this(status, callbackId, callbackName, data, msg, null);
    }

    public Response(String status, String callbackId, String callbackName, Object data, String msg, String type) {
        this.status = status;
        this.callbackId = callbackId;
        this.callbackName = callbackName;
        this.data = data;
        this.msg = msg;
        this.type = type;
    }

    /**
     * @return the JSON text of this answer, values as they are (no URL encoding)
     */
    public String toStringWithoutEncode() {
        JSONObject json = new JSONObject();
        try {
            json.put("status", status == null ? "" : status);
            json.put("callbackId", callbackId == null ? "" : callbackId);
            json.put("callbackName", callbackName == null ? "" : callbackName);
            json.put("data", data == null ? JSONObject.NULL : data);
            json.put("msg", msg == null ? "" : msg);
            if (type != null) {
                json.put("type", type);
            }
        } catch (JSONException ignored) {
        }
        return json.toString();
    }

    @Override
    public String toString() {
        return toStringWithoutEncode();
    }
}
