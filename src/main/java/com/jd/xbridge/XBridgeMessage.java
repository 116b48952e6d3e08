package com.jd.xbridge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message from the app to a page, handed to the page's bridge object (XBridge) by its name,
 * with its data.
 */
public final class XBridgeMessage {
    public final String name;
    public final Object data;

    public XBridgeMessage(String name, Object data) {
        this.name = name;
        this.data = data;
    }

    /** The message as the page reads it: {name, data}. */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", name == null ? "" : name);
            json.put("data", data == null ? "" : data);
        } catch (JSONException ignored) {
        }
        return json.toString();
    }
}
