package com.jd.fireeye.network;

/**
 * A failed network request with its error code: an HTTP status, or a negative code for a failure before one
 * (timeout, SSL, cancelled...).
 */
public class NetworkException extends Exception {
    private final int errorCode;

    public NetworkException(int errorCode) {
        super("network error " + errorCode);
        this.errorCode = errorCode;
    }

    public NetworkException(Throwable cause, int errorCode) {
        super("network error " + errorCode, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
