/*
 * Carries the HTTP status code and parsed JSON body from HttpCallback to the bridge's callbacks.
 */
package http;

import org.json.JSONObject;

public final class ResponseHolder {
    public int errorCode;
    public JSONObject json;
}
