package com.jd.lib.ttt.frame.interfaces;

import org.json.JSONObject;

/**
 * A TTT page that takes messages (a JSON object with a "type").
 */
public interface ISendMessage {

    void sendMessage(JSONObject msg);

    void sendMessage(JSONObject msg, TTTCallback callback);
}
