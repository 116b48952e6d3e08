package com.jd.stat.http;

/** A security-module response: the body as text. */
public class JMAHttpResponse {
    private String responseStr;

    public String getResponseStr() {
        return responseStr;
    }

    public void setResponseStr(String responseStr) {
        this.responseStr = responseStr;
    }
}
