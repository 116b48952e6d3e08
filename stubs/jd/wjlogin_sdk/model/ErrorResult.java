// Stand-in for the account sign-in SDK's local error answer: the request could not be made; its
// code, message and the exception, if any.
package jd.wjlogin_sdk.model;

public class ErrorResult {
    private final int errorCode;
    private final String errorMsg;
    private final Exception exception;

    public ErrorResult(int errorCode, String errorMsg, Exception exception) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.exception = exception;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public Exception getException() {
        return exception;
    }
}
