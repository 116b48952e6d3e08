package com.weltetia.common.tnhelper.event;

import org.json.JSONObject;

/**
 * One message published between TN cards: its event name and its JSON content.
 */
public class EventBody {
    public final String event;
    public final JSONObject msg;

    public EventBody(String event, JSONObject msg) {
        this.event = event;
        this.msg = msg;
    }
}
