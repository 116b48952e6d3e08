package com.jd.stat.http;

import org.json.JSONException;
import org.json.JSONObject;

/** A security-module request: the gateway function id, its parameters and who hears the result. */
public class JMAHttpRequest {

    public interface ResponseListener {
        void onError(JMAHttpError e);

        void onEnd(JMAHttpResponse endResult);
    }

    private String functionId;
    private final JSONObject params = new JSONObject();
    private ResponseListener responseListener;

    public String getFunctionId() {
        return functionId;
    }

    public void setFunctionId(String functionId) {
        this.functionId = functionId;
    }

    public void putParam(String key, Object value) throws JSONException {
        params.put(key, value);
    }

    public JSONObject getParams() {
        return params;
    }

    public ResponseListener getResponseListener() {
        return responseListener;
    }

    public void setResponseListener(ResponseListener responseListener) {
        this.responseListener = responseListener;
    }
}
