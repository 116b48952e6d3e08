package com.jd.network.protocol.model;

import java.util.HashMap;

import cashier.payresult.PayResultData;

/**
 * One request an SDK hands to the app's network stack. Fields keep the SDK's short names:
 * a url, b headers, c method ("GET"/"POST"), d body, e listener, f force the private protocol,
 * g the response type, h enable the gateway's signing, i enable HTTP DNS.
 */
public class Request {
    /** How the response body is handed back. */
    public enum b_2 {
        TYPE_JSON,
        TYPE_BYTES,
        TYPE_NONE
    }

    /** Told the request's start, its response (status, headers, body) or its failure. */
    public interface ResponseListener {
        void onStart();

        void onEnd(PayResultData response);

        void onError(NetworkError error);
    }

    public String a;
    public HashMap<String, String> b;
    public String c;
    public byte[] d;
    public ResponseListener e;
    public boolean f;
    public b_2 g = b_2.TYPE_JSON;
    public boolean h;
    public boolean i;
}
