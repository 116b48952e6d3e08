package com.jd.network.protocol.model;

/** Why a request failed: HTTP status and error code (-1 when unknown), message and cause. */
public class NetworkError {
    public final int responseCode;
    public final int errorCode;
    public final String message;
    public final Throwable cause;
    /** The protocol the request went over. */
    public String protocol;

    public NetworkError(int responseCode, int errorCode, String message, Throwable cause) {
        this.responseCode = responseCode;
        this.errorCode = errorCode;
        this.message = message;
        this.cause = cause;
    }
}
