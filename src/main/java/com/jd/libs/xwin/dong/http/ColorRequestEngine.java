package com.jd.libs.xwin.dong.http;

import org.json.JSONObject;

/**
 * Sends a request to the color gateway (the web core's config service) and tells the callback.
 */
public interface ColorRequestEngine {

    void request(String functionId, String method, JSONObject body, Callback<String> callback);

    interface Callback<T> {
        void onSuccess(T t);

        void onFail(int code, String msg);
    }
}
