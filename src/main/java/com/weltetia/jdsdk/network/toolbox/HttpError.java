package com.weltetia.jdsdk.network.toolbox;

import com.weltetia.jdsdk.network.performance.Metrics;

/** Why a request failed: error kind, HTTP status, the gateway's JSON code, and the response when there is one. */
public class HttpError extends Exception {
    /** Error kinds. */
    public static final int EXCEPTION = 0;
    public static final int RESPONSE_CODE = 1;
    public static final int JSON_CODE = 2;

    private final int errorCode;
    private int responseCode;
    private int jsonCode;
    private int protocol;
    private HttpResponse httpResponse;
    private final Throwable exception;
    private Metrics metrics;

    public HttpError(int errorCode, String message, Throwable exception) {
        super(message, exception);
        this.errorCode = errorCode;
        this.exception = exception;
    }

    public HttpError(Throwable exception) {
        this(EXCEPTION, exception == null ? null : exception.getMessage(), exception);
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** The error code as text: "HTTP_<status>" and "JSON_<code>" for server answers, else the kind. */
    public String getErrorCodeStr() {
        switch (errorCode) {
            case RESPONSE_CODE:
                return "HTTP_" + responseCode;
            case JSON_CODE:
                return "JSON_" + jsonCode;
            default:
                return exception == null ? "EXCEPTION" : exception.getClass().getSimpleName();
        }
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getJsonCode() {
        return jsonCode;
    }

    public void setJsonCode(int jsonCode) {
        this.jsonCode = jsonCode;
    }

    public int getProtocol() {
        return protocol;
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    public HttpResponse getHttpResponse() {
        return httpResponse;
    }

    public void setHttpResponse(HttpResponse httpResponse) {
        this.httpResponse = httpResponse;
    }

    public Throwable getException() {
        return exception;
    }

    /** Timings of the request, null when they were not collected. */
    public Metrics getMetrics() {
        return metrics;
    }

    public void setMetrics(Metrics metrics) {
        this.metrics = metrics;
    }
}
