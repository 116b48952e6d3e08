package com.weltetia.fendania.handler;

import com.weltetia.fendania.FendaNia;

import org.json.JSONObject;

/**
 * Handles one kind of message a worker sends about the native page (a view event or property).
 */
public interface MessageHandler {

    void handle(JSONObject msg, FendaNia fendaNia);
}
