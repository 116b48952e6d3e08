package com.jd.xbridge.base;

import org.json.JSONObject;

/**
 * A bridge callback that also takes structured error details (e.g. an errorCode) with the message.
 */
public interface IBridgeErrorCallback extends IBridgeCallback {

    void onError(String errorMessage, JSONObject errorInfo);
}
