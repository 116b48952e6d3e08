package com.jd.stat.network;

/** A failed security-module request: its error code and the text that goes into error reports. */
public class NetworkException extends Exception {
    private final int errorCode;

    public NetworkException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getReportExceptInfo() {
        return getMessage();
    }
}
