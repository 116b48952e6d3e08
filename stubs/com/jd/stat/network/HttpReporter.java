// Stand-in for the security SDK's report sender to its server: there is no security server in this
// build, so send() builds the body and then ends every request with an error on the callback.
package com.jd.stat.network;

import java.util.HashMap;

public abstract class HttpReporter {
    private final String url;
    private final HashMap<String, String> params = new HashMap<>();
    private ResponseCallback callback;

    public HttpReporter(String url) {
        this.url = url;
    }

    public abstract String buildBody();

    public void setCallback(ResponseCallback callback) {
        this.callback = callback;
    }

    public void addParam(String key, String value) {
        params.put(key, value);
    }

    public void send() {
        buildBody();
        if (callback != null) {
            callback.onError(new NetworkException(-1, "no security server in this build: " + url));
        }
    }
}
