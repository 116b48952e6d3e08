package com.jd.xbridge.base;

/**
 * Native answer to one bridge call: a result (a String, a JSONObject or any value that the page
 * reads as JSON) or an error message.
 */
public interface IBridgeCallback {

    void onSuccess(Object result);

    void onError(String errorMessage);
}
