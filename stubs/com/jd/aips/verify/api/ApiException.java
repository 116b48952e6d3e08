// Stand-in for the verification SDK's API failure (com.jd.aips.verify.api.ApiException): server code and message.
package com.jd.aips.verify.api;

public class ApiException extends Exception {
    public final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }
}
