package com.jd.xbridge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One call from a page to a native plugin: plugin name, action, parameters and the id under which
 * the page waits for the answer.
 */
public class BridgeCall {

    private String plugin;
    private String action;
    private Object params;
    private String callbackId;

    public BridgeCall(String plugin, String action, Object params, String callbackId) {
        this.plugin = plugin;
        this.action = action;
        this.params = params;
        this.callbackId = callbackId;
    }

    public String getPlugin() {
        return plugin;
    }

    public void setPlugin(String plugin) {
        this.plugin = plugin;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public Object getParams() {
        return params;
    }

    public void setParams(Object params) {
        this.params = params;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    /** The call as the JSON the page sent: plugin, action, params and callbackId (absent ones left out). */
    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("plugin", plugin);
            json.putOpt("action", action);
            json.putOpt("params", params);
            json.putOpt("callbackId", callbackId);
        } catch (JSONException ignored) {
            // putOpt only throws for non-finite numbers, which no call carries.
        }
        return json.toString();
    }
}
