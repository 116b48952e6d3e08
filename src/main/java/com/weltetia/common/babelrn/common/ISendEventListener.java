package com.weltetia.common.babelrn.common;

import org.json.JSONObject;

/** A Babel page's service that takes events (an "ACTION" and its fields) raised by the page's parts. */
public interface ISendEventListener {
    void sendEvent(JSONObject event);
}
