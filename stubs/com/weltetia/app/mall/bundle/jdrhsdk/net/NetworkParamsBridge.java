// Stand-in for the risk-handling SDK's network request: host, function id, url, headers, body and
// form parameters of one request, and the callbacks its response goes to.
package com.weltetia.app.mall.bundle.jdrhsdk.net;

import com.weltetia.app.mall.bundle.jdrhsdk.h.RiskCallbacks;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class NetworkParamsBridge {
    public int requestId;
    public int mode;
    public String host;
    public String url;
    public String functionId;
    public String loginType;
    public String appId;
    public String signKey;
    public JSONObject body;
    public Map headers;
    public final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    public RiskCallbacks.OnErrorCallback errorCallback;
    public RiskCallbacks.OnResultCallback resultCallback;
    public RiskCallbacks.Token token;

    /** Adds (or replaces) one form parameter. */
    public void addParam(String key, String value) {
        params.put(key, value);
    }

    /**
     * A parsed response goes to the callback's OnErrorCallback side, a failure to its OnResultCallback
     * side; a Token callback is kept as the request's session token.
     */
    public void setCallback(RiskCallbacks.Callback2 callback) {
        if (callback instanceof RiskCallbacks.OnErrorCallback) {
            errorCallback = (RiskCallbacks.OnErrorCallback) callback;
        }
        if (callback instanceof RiskCallbacks.OnResultCallback) {
            resultCallback = (RiskCallbacks.OnResultCallback) callback;
        }
        if (callback instanceof RiskCallbacks.Token) {
            token = (RiskCallbacks.Token) callback;
        }
    }
}
