// Stand-in for the risk-handling SDK's request failure: the business code and message, the HTTP
// status of the response, the response itself and the exception that caused the failure.
package com.weltetia.app.mall.bundle.jdrhsdk.net;

import http.ResponseHolder;

public class RiskException extends Exception {
    private int code;
    private int httpCode;
    private String message;
    private ResponseHolder response;

    public RiskException(Throwable cause) {
        super(cause);
        this.message = cause != null ? cause.getMessage() : null;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }

    /** The HTTP status of the response. */
    public void setErrorCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorCodeStr() {
        return String.valueOf(code);
    }

    public Throwable getException() {
        return getCause();
    }

    /** The error this failure was made from. */
    public Throwable getSource() {
        return getCause();
    }

    public void setResponse(ResponseHolder response) {
        this.response = response;
    }

    public ResponseHolder getResponse() {
        return response;
    }
}
