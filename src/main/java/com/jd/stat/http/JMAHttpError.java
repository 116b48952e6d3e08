package com.jd.stat.http;

/** A failed security-module request: the network layer's code and message. */
public class JMAHttpError {
    public final int code;
    public final String message;

    public JMAHttpError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
