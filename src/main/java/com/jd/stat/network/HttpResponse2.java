/*
 * Holds one HTTP response as a mutable bean: its status code, a map of header values and the raw
 * body bytes, each set and read through plain accessors, plus helpers that turn the body into
 * UTF-8 text or a JSON object.
 */
package com.jd.stat.network;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/** A security-module HTTP response: status code, first value of each header, body bytes. */
public class HttpResponse2 {
    private int responseCode;
    private HashMap<String, String> headers;
    private byte[] bodyBytes;

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(HashMap<String, String> headers) {
        this.headers = headers;
    }

    public byte[] getBodyBytes() {
        return bodyBytes;
    }

    public void setBodyBytes(byte[] bodyBytes) {
        this.bodyBytes = bodyBytes;
    }

    /** The body as UTF-8 text; null when there is no body. */
    public String getBodyString() {
        if (bodyBytes == null) {
            return null;
        }
        try {
            return new String(bodyBytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Falls back to the platform default charset; the catch exists only because the
            // charset-name String constructor declares this checked exception.
            return new String(bodyBytes);
        }
    }

    public JSONObject getJsonBody() throws JSONException {
        return new JSONObject(getBodyString());
    }
}
