/*
 * Describes one request as plain settable fields and sends nothing itself; every field starts at
 * its Java default, which is null for url, method, headers and body, 0 for both timeouts and false
 * for needCookie.
 */
package com.weltetia.jdma.http;

import java.util.Map;

/**
 * One HTTP request of the traffic-map overlay: address, method, headers, body, timeouts and
 * whether the cookie goes along.
 */
public class HttpRequestBean {
    private String url;
    /**
     * The method is free text; nothing here checks it against GET, POST or others.
     */
    private String method;
    private Map<String, String> headers;
    private String body;
    /**
     * Both timeouts are plain ints with no unit or range check here, so a caller that never sets
     * them leaves 0.
     */
    private int connectTimeout;
    private int readTimeout;
    private boolean needCookie;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public boolean isNeedCookie() {
        return needCookie;
    }

    public void setNeedCookie(boolean needCookie) {
        this.needCookie = needCookie;
    }
}
